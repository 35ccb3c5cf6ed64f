/*
 * Routes a wrapped response. A guest response redirects to LoginMainActivity. If status is true,
 * the data is handed to function. Otherwise the message is toasted and failFunction is called.
 * Callbacks fire only while this activity is still commonX.currentActivity. The refresh and
 * progress cleanup then runs for both status outcomes.
 */
package com.milatec.app.source

import android.app.Activity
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

class InitKt105<T>(
    private val thisActivity: MagicBaseActivity,
        private val function: (t: T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // The guest path records this activity as loginForwardActivity and finishes it unless it
        // is a HomeActivity. It returns before the cleanup below.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            // Null data is logged here, and the let below then skips function.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity)
                // The safe call reads t.data once, so function receives a non-null T.
                t.data?.let { function(it) }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            // The failure toast does not depend on the current activity. Only failFunction does.
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        // The cleanup clears swipRefresh, the progress dialog and ProgressView after either status
        // outcome.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.swipRefresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
