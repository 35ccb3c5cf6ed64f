/*
 * Dispatches a parsed ResponseWrapper for a BaseActivity. Guest responses trigger a login redirect
 * and return without cleanup. Success hands data to function and failure calls failFunction, but
 * only while thisActivity is the current activity, so late responses for a left screen are
 * dropped. Both outcomes then dismiss progress, post ActionStopRefresh and clear the refreshLayout
 * spinner.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitAction225<F>(private val thisActivity:BaseActivity,
                       private val function:(F?)->Unit,
                       private val failFunction:(F?)->Unit) :
    Action1<ResponseWrapper<out F>> {
    override fun call(t: ResponseWrapper<out F>) {
        // Nothing after this block runs for a guest, including the final progress and spinner
        // cleanup.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // Only a non-home screen is finished, so HomeActivity remains beneath the login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return

        }
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            if (commonX.currentActivity == thisActivity) {
                function(t.data)
            }
        } else {
            // Example: with no_toast true, a failure shows no toast and sets no_toast to false, so
            // the next failure does show one.
            if ((thisActivity is SuperSearchActivity&& state.isSearch)||thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(t as? F)
            }

        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }
}
