/*
 * Passes a parsed ResponseWrapper to the screen that asked for it, as an RxJava Action1. Guests
 * get a toast, thisActivity is remembered in commonX.loginForwardActivity, and LoginMainActivity
 * opens with action=logout; the method then returns without any refresh cleanup. For other
 * responses, status decides between function(data) and an optional toast followed by failFunction,
 * and both callbacks need thisActivity to still be commonX.currentActivity. Afterwards,
 * ActionStopRefresh is posted and the swipe_container spinner is turned off.
 */
package com.milatec.app.source

import android.app.Activity
import android.content.Context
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitResponseAction443<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity as Context)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            // HomeActivity is kept; any other screen finishes once login has been launched.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (it.status) {
            // A null data is only logged; the success callback below is then skipped.
            if (it.data == null) {
                NLog.e("okhttp:" + "data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            // The callback runs only for non-null data while this screen is still current.
            // Otherwise the result is dropped, though the refresh cleanup still runs.
            if ((commonX.currentActivity) == thisActivity) {
                it.data?.let { function(it) }
            }
        } else {
            // When isShowToast is false, the failure stays silent but failFunction is still
            // considered below.
            if (isShowToast) {
                ToastUtil.toast(it.message, thisActivity as Context)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity as? Activity)?.findViewById<View>(R.id.swipe_container)
            ?.let { if (it is SwipeRefreshLayout) it.isRefreshing = false }
    }
}
