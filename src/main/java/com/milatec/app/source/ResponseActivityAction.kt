/*
 * Maps a ResponseWrapper for a MagicBaseActivity to UI effects. A guest response toasts and opens
 * LoginMainActivity with a logout action, and finishes the activity unless it is HomeActivity. A
 * true status passes non-null data to function, and a false status optionally toasts and calls
 * failFunction. Callbacks run only while the activity is still current, and the status paths then
 * post ActionStopRefresh and stop the swipeLayout spinner.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseActivityAction<T>(private val thisActivity: MagicBaseActivity,
                                private val function: (T) -> Unit,var isShowToast:Boolean,
                                private  val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            ToastUtil.toast(wrapper.message,thisActivity)

            commonX.loginForwardActivity = thisActivity
            // commonX.loginForwardActivity is set first, so it already points at this activity
            // when the login screen starts.
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (wrapper.status) {
            if (wrapper.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——${wrapper.data}")
            if (commonX.currentActivity==thisActivity){
                val data = wrapper.data
                // The local copy lets the null check smart-cast; a successful response with null
                // data calls nothing.
                if (data != null) function(data)
            }
        } else {
            // isShowToast is a public var, so it can be changed after construction.
            if (isShowToast){
                ToastUtil.toast(wrapper.message,thisActivity)
            }
            if (commonX.currentActivity==thisActivity){
                failFunction()
            }
        }
        // No progress dialog is dismissed here; only the refresh event and the spinner are reset.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
