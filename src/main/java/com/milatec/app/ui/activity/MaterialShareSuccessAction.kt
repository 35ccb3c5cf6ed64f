/*
 * Rx success callback for the material push request that MaterialShareRequestAction chains. It
 * branches the same way: guests go to login, success stores the PushStateData in shared state, and
 * failure is toasted. Non-guest responses then stop refresh spinners and dismiss progress
 * indicators.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.PushStateData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareSuccessAction<T>(private val activity: MagicBaseActivity) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>()
            if (activity !is HomeActivity)
                activity.finish()
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

            // state.pushStateData is global, so it is only replaced while this activity is
            // current. A response with null data sets it to null.
            if (commonX.currentActivity == activity)
                state.pushStateData = wrapper.data as PushStateData?
        } else {
            // Unlike MaterialShareRequestAction, failures here are always toasted, with no
            // no_toast or search check.
            ToastUtil.toast(wrapper.message, activity)
            if (commonX.currentActivity == activity) {

            }
        }

        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
