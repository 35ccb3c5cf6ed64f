/*
 * Measures and deletes the app's internal and external cache directories, and formats byte counts
 * as readable sizes. External storage is included only when it is mounted. Sizes are summed
 * recursively by getFolderSize and turned into a string by getFormatSize.
 */
package sen.yuan.magic.magic_core.app_module

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.BigDecimal.ROUND_HALF_UP
import sen.yuan.magic.magic_core.commonX

object ClearCache {
    /**
     * 获取缓存大小
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(): String {
        var cacheSize = getFolderSize(commonX.baseApp.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Only reached when external storage is mounted, so externalCacheDir is asserted
            // non-null.
            cacheSize += getFolderSize(commonX.baseApp.externalCacheDir!!)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 删除缓存
     */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        }
    }

    /**
     * Depth-first delete: children go before their directory, and the first failing child stops
     * the walk and returns false, leaving the rest in place.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            //递归删除目录中的子目录下
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // A directory can only be deleted once it is empty, so this runs after its children; plain
        // files are deleted directly.
        return dir!!.delete()
    }

    /**
     * 取得文件夹大小
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        // Any exception, such as listFiles returning null for an unreadable folder, is printed and
        // the partial sum so far is returned.
        try {
            val fileList = file.listFiles()
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size += getFolderSize(fileList[i])
                } else {
                    size += fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * 格式化单位
     */
    fun getFormatSize(size: Double): String {
        // Divides by 1024 per step, stops at the first unit whose value is at least 1 and rounds
        // half-up to two places; e.g. 1536.0 gives 1.5, so "1.50KB", while 512.0 gives
        // "512.0Byte".
        val kiloByte = size / 1024.0
        if (kiloByte < 1) {
            return size.toString() + "Byte"
        }
        val megaByte = kiloByte / 1024.0
        if (megaByte < 1) {
            return BigDecimal(kiloByte.toString()).setScale(2, ROUND_HALF_UP).toPlainString() + "KB"
        }
        val gigaByte = megaByte / 1024.0
        if (gigaByte < 1) {
            return BigDecimal(megaByte.toString()).setScale(2, ROUND_HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024.0
        if (teraBytes < 1) {
            return BigDecimal(gigaByte.toString()).setScale(2, ROUND_HALF_UP).toPlainString() + "GB"
        }
        return BigDecimal(teraBytes).setScale(2, ROUND_HALF_UP).toPlainString() + "TB"
    }
}
