/*
 * Routes a parsed response for a MagicBaseActivity. A guest response toasts and opens login. A
 * success passes non-null data to the success callback. A failure toasts the message and calls the
 * no-argument fail callback. Apart from the guest path, the handler then posts a stop-refresh
 * event and stops the spinner. It closes both progress displays, dismissing the dialog
 * unconditionally.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt75<T> (private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        when {
            // The requester is saved as loginForwardActivity before login opens and is finished
            // unless it is a HomeActivity. The return skips all cleanup below.
            it.is_guest -> {
                thisActivity.toast(it.message)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
                return
            }
            it.status -> {
                if (it.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)

                if (commonX.currentActivity == thisActivity)
                    // Null data, only logged above, skips the callback.
                    it.data?.let { function.invoke(it) }
            }
            else -> {
                thisActivity.toast(it.message)
                // The callback is skipped when the requester is no longer the current activity.
                if (commonX.currentActivity == thisActivity)
                    failFunction.invoke()
            }
        }

        MagicBus.post(ActionStopRefresh())
        val srl = thisActivity.findViewById<SwipeRefreshLayout>(2131231251)
        srl?.isRefreshing = false
        thisActivity.dismissProgressDialog()

        ProgressView.dismissProgress()
    }
}
