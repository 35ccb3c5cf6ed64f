/*
 * Keeps the last back-press time and a list of exit callbacks in process-wide state; the back
 * handler either arms the exit window or runs exitApp.
 */
package sen.yuan.magic.magic_core.app_module

import android.content.Intent
import android.view.KeyEvent
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.longToast

/**
 * 双击退出应用
 * <p/>
 * 功能 1、判断onKeyDown中的keyCode是否为back键；
 * 2、如果是就判断当前时间和第一次点击的时间之差是否大于2000ms；
 * 3、如果是就提示再按一次退出，如果不是就退出应用
 */
object DoubleClickExitApp {
    var touchTime: Long = 0

    /***
     * 双击退出，非back键时返回null
     */
    fun doubleClickExitApp(keyCode: Int): Boolean? {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // touchTime starts at 0, so the first press always shows the toast; a second press
            // within 2000 ms exits.
            if (System.currentTimeMillis() - touchTime >= 2000) {
                longToast("再按一次退出")
                touchTime = System.currentTimeMillis()
            } else {
                exitApp()
            }
            return true
        }
        return null
    }

    var functorArray: MutableList<() -> Unit> = mutableListOf()

    fun bindOnExitApp(functor: () -> Unit) {
        functorArray.add(functor)
    }

    /**
     * Clears the current activity, runs the callbacks in registration order, then broadcasts the
     * exit action for receivers to act on.
     */
    private fun exitApp() {
        commonX.currentActivity = null
        for (func: () -> Unit in functorArray) {
            func()
        }
        val intent = Intent()
        intent.action = "net.example.exitapp"
        commonX.baseApp.sendBroadcast(intent)
    }
}
