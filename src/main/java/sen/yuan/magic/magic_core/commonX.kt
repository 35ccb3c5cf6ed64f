/*
 * Process-wide holder for the application, the current and forwarding activities, screen size and
 * package info. init must run first, because baseApp and the screen size throw on read until it
 * sets them.
 */
package sen.yuan.magic.magic_core

import android.content.Context
import android.content.pm.PackageInfo
import android.util.DisplayMetrics
import android.view.WindowManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.base.MagicBaseApp
import kotlin.properties.Delegates

object commonX {
    /**
     * 当前顶部Activity窗口
     */
    var currentActivity: MagicBaseActivity? = null

    /**
     * 需要跳转的目的地Activity
     */
    var loginForwardActivity: MagicBaseActivity? = null

    /**
     * Delegates.notNull throws IllegalStateException if this is read before init assigns it.
     */
    var baseApp: MagicBaseApp by Delegates.notNull();

    fun init(baseApp: MagicBaseApp) {
        this.baseApp = baseApp;
        val screenMetrics = getScreenMetrics(baseApp)
        // Measured once at init, so these values do not follow later rotations or display changes.
        screenWidth = screenMetrics.widthPixels
        screenHeight = screenMetrics.heightPixels
    }

    private fun getScreenMetrics(context: Context): DisplayMetrics {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }

    /**
     * 获取当前手机屏幕宽度
     */
    var screenWidth: Int by Delegates.notNull()
    /**
     * 获取当前手机屏幕高度
     */
    var screenHeight: Int by Delegates.notNull()

    /**
     * Resolved on first read with flag 0, so only the basic fields are filled; baseApp must
     * already be set.
     */
    val packageInfo: PackageInfo by lazy {
        baseApp.packageManager.getPackageInfo(baseApp.packageName, 0)
    }

    /**
     * The application context (commonX.baseApp), for code without an activity at hand.
     */
    val context: Context
        get() = baseApp

    /**
     * The app's display name, used e.g. as the label of clipboard entries.
     */
    val mContent: CharSequence
        get() = baseApp.applicationInfo.loadLabel(baseApp.packageManager)
}
