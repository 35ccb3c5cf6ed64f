/*
 * Success-side handler like InitKt392, but it uses plain Toast, always shows the failure message
 * and tears down progress UI. Guest responses open LoginMainActivity with no extras. Status
 * responses call function or failFunction only for the current activity, then post
 * ActionStopRefresh, reset the swiperefreshlayout_home spinner and dismiss both the activity
 * progress dialog and ProgressView.
 */
package com.milatec.app.source

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

class InitKt395<T>(private val thisActivity:MagicBaseActivity,
                   private val  function:(t:T)->Unit,
                   private val failFunction:()->Unit) : Action1<ResponseWrapper<T>> {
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
                @Suppress("UNCHECKED_CAST")
                function(wrapper.data as T)
            }
        } else {
            Toast.makeText(thisActivity as Context, null, Toast.LENGTH_SHORT).apply { setText(wrapper.message) }.show()
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Cleanup runs for both status outcomes but not for guests, which returned earlier. It
        // targets swiperefreshlayout_home, not the swiperefreshlayout id that InitKt392 uses.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout_home) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
