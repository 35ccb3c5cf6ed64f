/*
 * Handles a ResponseWrapper for a BaseActivity. A guest response redirects to LoginMainActivity
 * and returns before any cleanup; otherwise status selects the success callback with data or the
 * fail callback with the whole wrapper, each run only while commonX still reports thisActivity as
 * current. Afterwards it closes progress indicators, posts ActionStopRefresh and stops the
 * srl_index refresh.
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

class InitKt318<T>(private val thisActivity: BaseActivity, val function :  (T?) -> Unit,
                            val failFunction: (Any?) -> Unit) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        // t!! throws NullPointerException for a null response.
        if (t!!.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity){
            thisActivity.finish()
        }
            return
        }
        if (t.status) {
            if (t.data==null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——" + t.data.toString())
            if (commonX.currentActivity == thisActivity){
                function(t.data)
            }
        } else {
            // The toast is skipped for a SuperSearchActivity while state.isSearch is true, or when
            // the activity set no_toast; no_toast is reset, so one setting suppresses only one
            // failure toast.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                // Unlike the success branch, this callback receives the whole ResponseWrapper
                // rather than its data.
                failFunction(t)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.srl_index) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
