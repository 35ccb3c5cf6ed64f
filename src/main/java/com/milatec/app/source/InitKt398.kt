/*
 * Success-side handler for BaseActivity screens whose failFunction receives the whole
 * ResponseWrapper. Guest responses open LoginMainActivity and return. Otherwise status chooses
 * function(data) or failFunction(wrapper), each gated on the current activity, and a failure toast
 * can be suppressed per screen. Afterwards both progress indicators are dismissed,
 * ActionStopRefresh is posted and the swiperefreshlayout_home spinner is reset.
 */
package com.milatec.app.source

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

class InitKt398<T>(private val thisActivity: BaseActivity,
                   private val function:(t:T)->Unit,
                   private val failFunction:(ResponseWrapper<T>)->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if(wrapper.is_guest){
            Toast.makeText(thisActivity as Context, null, Toast.LENGTH_SHORT).apply { setText(wrapper.message) }.show()
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if(thisActivity !is HomeActivity) thisActivity.finish()
            return

        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // A null data is cast to T and handed to function, as in InitKt395.
                function(wrapper.data as T)
            }
        } else {
            // Because && binds tighter, this reads as (SuperSearchActivity && state.isSearch) ||
            // no_toast. Whenever the branch runs it clears no_toast, so a set flag suppresses
            // exactly one failure toast.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast)
                thisActivity.no_toast = false
            else Toast.makeText(thisActivity as Context,
                null,
                Toast.LENGTH_SHORT).apply { setText(wrapper.message) }.show()
            if (commonX.currentActivity == thisActivity) {
                // failFunction gets the full wrapper, so the caller can read the failed response's
                // message and data.
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout_home) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
