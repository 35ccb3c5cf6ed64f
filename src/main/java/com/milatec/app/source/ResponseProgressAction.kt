/*
 * Dispatches a parsed ResponseWrapper for a screen that shows progress. Guests are redirected to
 * LoginMainActivity, successful responses reach function, and failed ones are toasted and reach
 * failFunction. Callbacks fire only while thisActivity is commonX.currentActivity. Otherwise the
 * result is dropped, but cleanup still runs: ActionStopRefresh is posted, the spinner stopped, and
 * both the activity dialog and ProgressView closed.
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

class ResponseProgressAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(response: ResponseWrapper<out T>?) {
        // A null response throws here on !!. Guests close the progress dialogs and return
        // early.
        if (response?.is_guest!!){
            ToastUtil.toast(response.message,thisActivity)
            // The login screen is opened with loginForwardActivity set to this activity.
            // HomeActivity stays alive, and every other screen is finished.
            commonX.loginForwardActivity= thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) thisActivity.finish()
            thisActivity.dismissProgressDialog()
            ProgressView.dismissProgress()
            return
        }
        if (response.status) {
            if (response.data==null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+response.data)
            if (commonX.currentActivity==thisActivity) {
                // A null data on success is only logged.
                response.data?.let { function(it) }
            }
        } else {
            // The failure message is toasted even when the screen is no longer current, though
            // failFunction is then skipped.
            ToastUtil.toast(response.message,thisActivity)
            if (commonX.currentActivity==thisActivity) failFunction()
        }
        // Cleanup follows both status branches, so the spinner and dialogs close whether or not a
        // callback ran.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.base_srl) as? SwipeRefreshLayout)?.isRefreshing=false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
