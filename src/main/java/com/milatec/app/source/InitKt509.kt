/*
 * Handles a parsed ResponseWrapper in three ways: guest sessions go to login, success passes
 * non-null data to function, and failure always toasts and calls failFunction. Callbacks run only
 * while thisActivity is commonX.currentActivity. Non-guest paths then post ActionStopRefresh, stop
 * the swipe-refresh spinner and close both progress indicators.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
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

class InitKt509<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> { // T：订阅者需要用到的responseData
    override fun call(result: ResponseWrapper<out T>) {
        if (result.is_guest) {
            ToastUtil.toast(result.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // LoginMainActivity is started with no extras. HomeActivity stays open and other
            // screens are finished. The return skips every cleanup step below, including the
            // progress dismissals.
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (result.status) {
            if (result.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${result.data}")
            if (commonX.currentActivity == thisActivity) {
                // Null data, only logged above, skips the callback.
                result.data?.let { function.invoke(it) }
            }
        }
        else {
            // On failure, the server message is always toasted; no flag can silence it.
            ToastUtil.toast(result.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.also {
            if (it is SwipeRefreshLayout) it.isRefreshing = false
        }//停止刷新
        // The activity's own progress dialog and the shared ProgressView are both closed, after
        // the refresh has stopped.
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }


}
