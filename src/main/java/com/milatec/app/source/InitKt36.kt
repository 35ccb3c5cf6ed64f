/*
 * Main response handler. It first routes guest sessions to login, then splits on status: on
 * success it calls function with data, and on failure it shows a toast and calls failFunction.
 * Both callbacks run only while thisActivity is still the current activity. The shared cleanup of
 * progress dialogs, the refresh event and the swipe_refresh spinner runs after either branch, but
 * not after the guest redirect.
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

class InitKt36<T>(private val thisActivity:BaseActivity, private val isSearch:Boolean, private val function: ((t: T?) -> Unit), private val failFunction: ((t: ResponseWrapper<T?>) -> Unit)) : Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        // Search requests skip the guest redirect. Otherwise, login opens with action=logout,
        // HomeActivity stays open while any other screen finishes, and the early return skips the
        // cleanup.
        if (t.is_guest&&!isSearch) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
            {
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            // A null payload is only logged, and function still receives null.
            if (t.data==null)
            {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity==thisActivity) {
                function(t.data)
            }
        }else
        {
            if (((thisActivity is SuperSearchActivity)&&(state.isSearch)) || (thisActivity.no_toast==true))
            {
                thisActivity.no_toast =false
            }else
            {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity==thisActivity) {
                failFunction(t)
            }
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }
}
