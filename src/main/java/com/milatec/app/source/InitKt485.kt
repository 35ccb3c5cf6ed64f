/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. Guests go to the login screen. Any
 * other response reaches the success or failure callback only while this activity is still
 * commonX.currentActivity. It differs from InitKt482 in three ways: it starts the login screen
 * without extras, always toasts failures and also dismisses both progress indicators during
 * cleanup.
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

/**
 *    Guests go to the login screen; otherwise the data or the failure is passed on
 *    while the activity is still the current one.
 */
class InitKt485<T>(private val thisActivity: MagicBaseActivity,
                                private val function: (T) -> Unit,
                                private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(wrapper: ResponseWrapper<T>) {
        // The guest branch returns before cleanup, so no progress or refresh indicator is cleared
        // here.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // Only activities other than HomeActivity are finished after the login screen starts.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            // A null payload is only logged; the success callback below is then skipped.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                wrapper.data?.let { function.invoke(it) }
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)

            // A failure while another activity is current shows the toast but skips failFunction.
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        // Cleanup runs on both branches: the bus event, the swipe refresh stop, then the
        // activity's dialog and the shared ProgressView.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
