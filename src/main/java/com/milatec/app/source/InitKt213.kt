/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. A guest response shows its message,
 * stores this activity as commonX.loginForwardActivity and opens LoginMainActivity, returning
 * before any cleanup. A true status passes the data to function, and a false status always shows
 * the message, then calls the no-argument failFunction. Both callbacks are skipped once a
 * different activity is commonX.currentActivity. The shared tail then posts ActionStopRefresh,
 * stops the swipe spinner and dismisses both progress indicators.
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

class InitKt213 <T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {

            if (t.is_guest) {

                // Guests are sent to the login screen; nothing else is done for this response
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                // A HomeActivity is kept alive under the login screen, and any other activity is
                // finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return

            } else {
                if (t.status) {
                    if (t.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——" + if (t.data == null) "null" else t.data.toString())
                    if (commonX.currentActivity == thisActivity) {
                        // Null data is logged above and passed on to the callback as null,
                        // so the cleanup below still runs.
                        function(t.data)
                    }
                } else {
                    // Unlike the BaseActivity handlers, this one has no no_toast or search check,
                    // so every failed status shows its message.
                    ToastUtil.toast(t.message, thisActivity)
                    if (commonX.currentActivity == thisActivity) {
                        failFunction()
                    }
                }
            }
        // Reached by both the success and failure paths, so the loading UI is reset whether or not
        // a callback ran; only the guest path returns early and skips this.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
