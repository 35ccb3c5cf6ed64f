/*
 * Processes a ResponseWrapper for a MagicBaseActivity. A guest response opens LoginMainActivity
 * and returns; otherwise a true status passes data to the success callback and a false one toasts
 * the message and calls the fail callback, both only while commonX still reports thisActivity as
 * current. Every non-guest path then posts ActionStopRefresh, stops the srl_index refresh and
 * closes both progress indicators.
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

class InitKt321<T>(private val thisActivity: MagicBaseActivity, val function :  (T?) -> Unit,
                            val failFunction: () -> Unit) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        // t!! throws NullPointerException for a null response; the guest branch returns before the
        // cleanup at the end.
        if (t!!.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // Only a screen other than HomeActivity is finished after starting login.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            if (t.data==null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——" + t.data.toString())
            if (commonX.currentActivity == thisActivity) {
                function(t.data)
            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }

        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_index) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
