/*
 * Dispatches a parsed ResponseWrapper to the screen that issued the request, as an RxJava Action1.
 * A guest response shows a toast, stores thisActivity in commonX.loginForwardActivity, opens
 * LoginMainActivity and returns immediately, skipping all later cleanup. Otherwise, status selects
 * either function(data) or a toast plus failFunction, and each runs only while thisActivity is
 * still commonX.currentActivity. After that, ActionStopRefresh is posted, the refresh spinner is
 * stopped and both progress indicators are dismissed.
 */
package com.milatec.app.source

import android.app.Activity
import android.content.Context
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

class InitResponseAction437<T>(
                          private val thisActivity: MagicBaseActivity,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity as Context)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity is kept alive, while every other screen is finished after login is
            // launched.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (it.status) {
            // A null data is only logged; the success callback below is then skipped.
            if (it.data == null) {
                NLog.e("okhttp:" + "data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            // If the user has left this screen, the data is dropped, but the cleanup below still
            // runs.
            if ((commonX.currentActivity) == thisActivity) {
                it.data?.let { function(it) }
            }
        } else {
            // The server message is toasted even when the screen has changed; only failFunction is
            // gated.
            ToastUtil.toast(it.message, thisActivity as Context)
            if ((commonX.currentActivity) == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity as? Activity)?.findViewById<View>(R.id.swipe_container)
            ?.let { if (it is SwipeRefreshLayout) it.isRefreshing = false }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
