/*
 * Handles a parsed ResponseWrapper for a BaseActivity that may show its own progress dialog. A
 * guest response opens LoginMainActivity and closes the screen unless it is HomeActivity. A
 * successful one passes data, possibly null, to function, and any other status may show a toast
 * and passes the whole response to failFunction. Both callbacks need thisActivity to still be the
 * current activity. Every path then dismisses ProgressView, posts ActionStopRefresh, closes the
 * dialog when shouldShowProgressDialog is set and stops the spinner.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt39<T>(private val thisActivity: BaseActivity, private val function: (data: T?) -> Unit, private val failFunction: (response: ResponseWrapper<out T>) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (throwable: Throwable) -> Unit) :
    Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>?) {
        t as ResponseWrapper<out T>
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity as Activity) {
                function(t.data)
            }
        } else {
            // a suppressed toast only applies to this one response
            if (!(thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast))
                // The condition reads as (SuperSearchActivity with state.isSearch) or no_toast.
                // For example, no_toast true skips this toast, and the else clears the flag so the
                // next failed response shows a toast again.
                ToastUtil.toast(t.message, thisActivity)
            else thisActivity.no_toast = false
            if (commonX.currentActivity == thisActivity as Activity) {
                failFunction(t)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        if (shouldShowProgressDialog)
            // The dialog is closed only when this request was set up to show one.
            thisActivity.dismissProgressDialog()
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
