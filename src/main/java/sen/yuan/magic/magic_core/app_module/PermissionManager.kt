package sen.yuan.magic.magic_core.app_module

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission requests shared by the screens. Activities forward their
 * onRequestPermissionsResult here so a refusal gets explained.
 */
object PermissionManager {

    /** Storage request that explains a refusal with a toast. */
    const val REQUEST_STORAGE = 0x5101

    /** Storage request made on entering a screen; a refusal is left silent. */
    const val REQUEST_STORAGE_QUIET = 0x5102

    const val REQUEST_NOTIFICATION = 0x5103

    /**
     * Image read/write permissions for this system version: READ_MEDIA_IMAGES from Android 13,
     * external storage read/write before.
     */
    private val storagePermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf("android.permission.READ_MEDIA_IMAGES")
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * Asks for the storage permissions still missing. Returns true when all are already granted
     * (no dialog shown); otherwise the result arrives in the activity's onRequestPermissionsResult.
     */
    fun verifyStoragePermissions(activity: Activity): Boolean = request(activity, REQUEST_STORAGE)

    /**
     * Same as verifyStoragePermissions, but a refusal is not toasted (used when a screen opens,
     * before the user asked to save anything).
     */
    fun verifyStoragePermissions2(activity: Activity): Boolean = request(activity, REQUEST_STORAGE_QUIET)

    /**
     * When notifications are switched off for the app: on Android 13+ asks for POST_NOTIFICATIONS,
     * before that offers to open the app's notification settings.
     */
    fun verifyNotificationPermissions(activity: Activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(activity, arrayOf("android.permission.POST_NOTIFICATIONS"), REQUEST_NOTIFICATION)
            return
        }
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("通知已关闭")
            .setMessage("打开通知后才能及时收到订单和收益消息")
            .setNegativeButton("暂不", null)
            .setPositiveButton("去设置") { _, _ -> openNotificationSettings(activity) }
            .show()
    }

    /**
     * Call from onRequestPermissionsResult. A refused storage request (REQUEST_STORAGE) or
     * notification request is explained with a toast; other request codes are ignored.
     */
    fun onRequestPermissionsResult(context: Context, requestCode: Int, grantResults: IntArray) {
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (granted) return
        when (requestCode) {
            REQUEST_STORAGE -> toast(context, "未获得存储权限，无法保存或分享图片，可在系统设置中开启")
            REQUEST_NOTIFICATION -> toast(context, "未开启通知权限，将收不到消息提醒")
        }
    }

    private fun request(activity: Activity, requestCode: Int): Boolean {
        val missing = storagePermissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        return false
    }

    private fun openNotificationSettings(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    private fun toast(context: Context, msg: String) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
