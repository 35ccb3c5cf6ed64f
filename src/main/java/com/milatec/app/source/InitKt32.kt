/*
 * Handles a ResponseWrapper for a BaseActivity with an isSearch flag. A guest response, unless
 * isSearch is true, opens LoginMainActivity with action set to logout and returns before cleanup;
 * with isSearch true a guest response is handled by its status like any other. Callbacks run only
 * while commonX still reports thisActivity as current, and the remaining paths end by closing
 * progress indicators, posting ActionStopRefresh and stopping the srl_index refresh.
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt32<T>(private val thisActivity: BaseActivity, val isSearch: Boolean, val function :  (T?) -> Unit,
                       val failFunction: (Any?) -> Unit,val errorFunction: (Any?) -> Unit) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        //用户登出
        if (t!!.is_guest && !isSearch){
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        // Unlike InitKt318, only missing data is logged here, not the parsed data.
        if (t.status) {
            if (t.data==null)
                NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity){
                function(t.data)
            }
        } else {
            // The toast is suppressed for SuperSearchActivity when state.isSearch holds, or when
            // no_toast is set; no_toast is cleared either way, so a later failure toasts again.
            if((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }
        }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_index) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
