/*
 * Handles a parsed ResponseWrapper for the activity given at construction. A guest response sends
 * the user to login and stops there. Otherwise a successful response passes its data to function,
 * and a failed one toasts its message and calls failFunction, each only while that activity is
 * still the current one. After either case it clears the refresh and progress indicators.
 */
package com.milatec.app.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt87<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<T>?> {

    override fun call(wrapper: ResponseWrapper<T>?) {
        // The wrapper must be non-null, since the !! throws otherwise. The guest branch returns
        // before the cleanup at the end, so the refresh and progress indicators are left as they
        // are.
        if (wrapper!!.is_guest) {
            //未登录
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(wrapper.message)
            }.show()
            // Records in the shared commonX field which activity required login, then opens the
            // login screen.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open beneath the login screen; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            //成功，执行函数
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // A response that arrives after the user left this screen is still logged but not
            // delivered.
            if (commonX.currentActivity == thisActivity) {
                // Null data, only logged above, skips the callback.
                wrapper.data?.let { function.invoke(it) }
            }

        } else {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(wrapper.message)
            }.show()
            // The toast above is shown even if the screen has changed; only the failure callback
            // is gated.
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }

        // 非游客情况下均结束刷新
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.id_smart_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
