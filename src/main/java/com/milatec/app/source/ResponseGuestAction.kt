/*
 * Handles a parsed ResponseWrapper in three branches. A guest response redirects to
 * LoginMainActivity, a true status passes data to function, and a false status calls failFunction
 * with the whole wrapper. Callbacks run only while thisActivity is commonX.currentActivity. Both
 * status branches then close progress views, post ActionStopRefresh and stop the spinner, while
 * the guest branch returns before this cleanup.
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseGuestAction<T>(private val thisActivity: BaseActivity, private val function: (T?)->Unit, private val failFunction:(ResponseWrapper<out T?>)->Unit) : Action1<ResponseWrapper<out T?>> {

    override fun call(response: ResponseWrapper<out T?>) {
        if (response.is_guest){
            ToastUtil.toast(response.message,thisActivity)
            // The activity is stored as loginForwardActivity before the redirect. HomeActivity
            // stays open, and any other screen is finished.
            commonX.loginForwardActivity= thisActivity as MagicBaseActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (response.status) {
            if (response.data==null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+response.data)
            if (commonX.currentActivity==thisActivity) {
                // Data may be null here and is passed on as it is, since function takes T?.
                function(response.data)
            }
        } else {
            // The failure toast is skipped for SuperSearchActivity while state.isSearch is set. It
            // is also skipped once per set no_toast flag, which is cleared so the next failure
            // toasts again.
            if((thisActivity is SuperSearchActivity&&state.isSearch)||thisActivity.no_toast){
                thisActivity.no_toast=false
            }else{
                ToastUtil.toast(response.message,thisActivity)
            }
            // failFunction receives the whole wrapper, so it can read message and status.
            if (commonX.currentActivity==thisActivity) failFunction(response)
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.base_srl) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
