/*
 * Handles a parsed ResponseWrapper for a BaseActivity. Guest responses outside search lead to the
 * login screen. Any other response reaches the success or failure callback only while this
 * activity is still commonX.currentActivity. Unlike the other handlers here, the success callback
 * also receives a null payload, and the activity's no_toast flag can suppress one failure toast.
 * After either branch, the progress and refresh indicators are cleared.
 */
package com.milatec.app.source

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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 *    Guests go to the login screen unless searching; otherwise the data or the failed
 *    response is passed on while the activity is still the current one.
 */
class InitKt479<T>(
        private val thisActivity: BaseActivity, private val isSearch: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T?>) -> Unit,
        private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        // The guest path returns before the cleanup below, so it clears no progress or refresh
        // indicator.
        if (wrapper.is_guest && !isSearch) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            // HomeActivity stays open, and any other activity is finished after the login screen
            // is started.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                function.invoke(wrapper.data)
            }
        } else {
            // no_toast is reset to false each time this branch skips the toast, so it silences
            // only the next failure message.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else
                ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(wrapper)
            }
        }
        // Cleanup runs after both success and failure, even when the callbacks were skipped
        // because the activity changed.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The swipe view with id swipeLayout stops its spinner only if the layout has one and it
        // is a SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }

}
