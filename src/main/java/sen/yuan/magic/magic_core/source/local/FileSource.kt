/*
 * Stores objects with Java serialization in files named by key inside the app's internal cache
 * directory and reads them back wrapped in an Observable. Expiry is based on the file's
 * modification time. writeAny stamps that time, and readAny deletes files older than three days
 * before reading. getCachePath is the single place where every method turns a key into a file.
 */
package sen.yuan.magic.magic_core.source.local

import android.os.Environment
import android.text.TextUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OptionalDataException
import java.io.StreamCorruptedException

import rx.Observable

import sen.yuan.magic.magic_core.commonX

class FileSource{

    /**
     * 本地文件读写数据
     *
     * @param any
     * @param key
     * @param <T>
     */
    fun <T> writeAny(any: Any, key: String): Boolean {
        try {
            val path = getCachePath(key)
            val fos = FileOutputStream(path)
            try {
                // Closing oos also closes fos through the buffered stream. The finally close
                // covers the case where writeObject throws first.
                val oos = ObjectOutputStream(BufferedOutputStream(fos))
                oos.writeObject(any)
                oos.flush()
                oos.close()
            } finally {
                fos.close()
            }
            // 更新最后修改时间
            val file = File(path)
            if (file.exists()) {
                // Resetting the modification time makes the three-day window count from the latest
                // write.
                file.setLastModified(System.currentTimeMillis())
                return true
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached when the file is missing after writing or an IO error occurs; the exception is
        // only printed.
        return false
    }

    fun <T> readAny(key: String): Observable<T> {
        // 3600 × 24 × 3 = 259200 seconds, which is three days. A file that is missing or older
        // than that makes isInvalidCache false and is deleted here.
        if (!isInvalidCache(key, 3600L * 24 * 3)) {
            clearCache(key);
        }
        var mData: T? = null
        var ois: ObjectInputStream? = null
        try {
            val path = getCachePath(key)
            if (File(path).exists()) {
                val fis = FileInputStream(path)
                try {
                    ois = ObjectInputStream(BufferedInputStream(fis))
                    mData = ois.readObject() as T
                    ois.close()
                } finally {
                    fis.close()
                }
            }
        } catch (e: StreamCorruptedException) {
            e.printStackTrace()
        } catch (e: OptionalDataException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        // Emits null when the file is absent, expired, unreadable or of an unknown class.
        return Observable.just(mData)
    }

    fun getCachePath(key: String): String {
        val sysCachePath = commonX.baseApp.getCacheDir().getPath();//data/data/包名/cache
        val externalCachePath = commonX.baseApp.getExternalCacheDir()?.getPath();///sdcard/Android/data/包名/cache
        val sysFilePath = commonX.baseApp.getFilesDir().getPath();//data/data/包名/file
        val externalFilePath = commonX.baseApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.getPath();///sdcard/Android/data/包名/file/Pictures

        val cachePath = sysCachePath

        // Throws only when the cache directory path is empty. Otherwise a key "user" becomes
        // "<cacheDir>/user".
        if (TextUtils.isEmpty(cachePath)) {
            throw IllegalArgumentException("CacheManager sysCachePath is not null.")
        }
        return cachePath + File.separator + key
    }

    /**
     * 缓存文件存在且修改时间在 timeout 秒之内时返回 true
     */
    fun isInvalidCache(key: String, timeout: Long): Boolean {
        val cacheFilePath = getCachePath(key);
        val cacheFile: File = File(cacheFilePath)
        if (cacheFile.exists()) {
            val lastModified = cacheFile.lastModified(); // 获取文件上次修改的时间
            val currentTime = System.currentTimeMillis()
            val time = currentTime - lastModified
            // The timeout is in seconds and the age in milliseconds. With timeout 259200, a file
            // written one day ago has age 86,400,000 ms, below 259,200,000 ms, so it counts as
            // fresh.
            if (time < timeout * 1000) { // 文件失效时间
                return true;
            }
        }
        return false;
    }

    /**
     * 清除缓存
     *
     */
    fun clearCache(key: String): Boolean {
        val cacheFile: File = File(getCachePath(key))
        if (cacheFile.exists()) {
            // The result of File.delete; false also when no file existed.
            val delete: Boolean = cacheFile.delete()
            return delete
        } else {
            return false;
        }
    }
}
