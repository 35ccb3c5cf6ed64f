/*
 * Routes a ResponseWrapper to login, to function or to failFunction: guest responses open the
 * login screen, status true delivers data, and anything else, including a null wrapper, shows its
 * message. Callbacks fire only if thisActivity is still current, and both non-guest branches end
 * by posting ActionStopRefresh and dismissing the spinner and dialogs.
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

class InitKt276<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>?) {
        if (t?.is_guest==true){
            ToastUtil.toast(t!!.message,thisActivity)
            // The early return below means guest responses skip the cleanup; any screen other than
            // HomeActivity is finished after login opens.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        if (t?.status==true){
            // Missing data only produces a log line; function is not called, yet the refresh and
            // dialogs are still cleared.
            if (t.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            if (commonX.currentActivity == thisActivity){
                t.data?.let { function(it) }
            }
        }else{
            ToastUtil.toast(t?.message,thisActivity)
            if (commonX.currentActivity == thisActivity){
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
