/*
 * Handles a decoded ResponseWrapper for a BaseActivity in three branches. Guest responses send the
 * user to the login screen, successful ones pass data to function, and failed ones may show a
 * toast and then call failFunction. Both callbacks run only while thisActivity is still
 * commonX.currentActivity. After the success or failure branch, the progress view, the activity's
 * dialog and any swipeLayout spinner are cleared, and an ActionStopRefresh event is posted.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BaseResponseHandler<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open under the login screen; any other activity is finished.
            if (thisActivity !is com.milatec.app.ui.HomeActivity) {
                thisActivity.finish()
            }
            // Because this early return skips the cleanup at the end, the indicators are not
            // cleared for guest responses.
            return
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Null data is logged but still passed on, because function takes a nullable T.
            if (commonX.currentActivity == thisActivity) {
                function(wrapper.data)
            }
        } else {
            // In the first two branches the toast is skipped and no_toast is reset to false, so
            // only one failure is silenced. Otherwise the server message is shown.
            if (thisActivity is SuperSearchActivity && state.isSearch) {
                thisActivity.no_toast = false
            } else if (thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The safe cast gives null when there is no swipeLayout view or it is another type, so
        // such screens skip the reset.
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
