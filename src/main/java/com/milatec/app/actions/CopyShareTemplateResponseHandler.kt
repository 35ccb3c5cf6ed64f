/*
 * Handles a parsed response by one of three branches chosen by its flags. A guest response sends
 * the user to login and returns early. A status-true response stores its data as CommandData in
 * shared state and passes it to the callback. Any other response toasts its message unless
 * suppressed. Every branch except the guest one then dismisses the progress views, posts a
 * stop-refresh event and stops the swipe-refresh spinner.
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

class CopyShareTemplateResponseHandler<T>(private val thisActivity: BaseActivity, private val functor:((CommandData)->Unit)) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message,thisActivity)
            // Records the requester as the login return target; the cast fails at runtime if the
            // activity is not a MagicBaseActivity.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open; any other requesting activity is finished.
            if (!(thisActivity is HomeActivity)){
                thisActivity.finish()
            }
            // Returning here skips the cleanup below, so progress views and the spinner are not
            // dismissed on the guest path.
            return
        } else if (t.status){
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)

            // Data arriving after the user left this screen is dropped: neither stored nor passed
            // on.
            if (commonX.currentActivity == thisActivity) {
                // A non-null data of another type throws ClassCastException here; null stores null
                // and skips the callback.
                val data = t.data as CommandData?
                state.commandData = data
                if (data != null) functor(data)
            }
        }else{
            // No toast during a SuperSearchActivity search or when no_toast is set; the else
            // branch resets no_toast, so one suppression covers a single failed response.
            if (!((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast)){
                ToastUtil.toast(t.message,thisActivity)
            }else{
                thisActivity.no_toast = false
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        thisActivity.dismissProgressDialog()
        if (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) is SwipeRefreshLayout){
            thisActivity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
