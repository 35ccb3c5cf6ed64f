/*
 * Handles a parsed ResponseWrapper. A guest response sends the user to login. A response with
 * status true hands its data to function, and any other response, null included, toasts its
 * message and calls failFunction. Either callback runs only while thisActivity is still the
 * current activity, and both branches then post ActionStopRefresh and close the refresh spinner
 * and progress dialogs.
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

class InitKt273<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>?) {
        if (t?.is_guest==true){
            ToastUtil.toast(t!!.message,thisActivity)
            // Guest handling returns early and skips the cleanup below; HomeActivity stays open,
            // while any other screen is finished once login starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        if (t?.status==true){
            // Null data is only logged, and function is skipped because of the let below, but the
            // cleanup still runs.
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
