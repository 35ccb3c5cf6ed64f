/*
 * Applies a ResponseWrapper in one of three ways. A guest response opens LoginMainActivity and
 * returns early. A successful one stores its payload in state.commandData and passes it to
 * functor. A failed one toasts the server message unless that toast is suppressed. Every non-guest
 * path then clears the progress view, the dialog and the swipe_layout spinner and posts
 * ActionStopRefresh.
 */
package com.milatec.app.actions

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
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

class CopyShareTemplate1ResponseHandler<T>(private val thisActivity: BaseActivity, private val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open under the login screen; other activities are closed.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        } else if (t.status) {
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            // The payload is applied only while the requesting screen is still in front; otherwise
            // it is dropped.
            if (commonX.currentActivity == thisActivity) {
                val data = t.data as CommandData?
                state.commandData = data
                // A null payload still overwrites state.commandData, but functor is not called.
                data?.let(functor)
            }
        } else {
            // No toast on a SuperSearchActivity while state.isSearch is set, or when no_toast is
            // set. A set no_toast therefore silences a single failure and is then reset.
            if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast) {
                ToastUtil.toast(t.message, thisActivity)
            } else {
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
