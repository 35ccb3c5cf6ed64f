/*
 * Routes a parsed response for a BaseActivity down one of three paths: the guest path opens login,
 * the success path passes the data on, and the failure path toasts the message and passes the
 * wrapper on. All paths except the guest path then clear the loading indicators and the refresh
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

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt72<T> (private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (t: ResponseWrapper<out T>) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (t : Throwable) -> Unit) :
    Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        when {
            // Guest is checked before status, so a guest response never reaches either callback.
            // The requester is saved as loginForwardActivity, and it is finished unless it is a
            // HomeActivity. The early return skips the cleanup below.
            it.is_guest -> {
                ToastUtil.toast(it.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity is HomeActivity)
                else
                    thisActivity.finish()
                return
            }

            it.status -> {
                // Null data is only logged. The unchecked cast still passes it to the callback.
                if (it.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)

                // Callbacks run only while the requester is still current.
                if (commonX.currentActivity == thisActivity)
                    function.invoke(it.data as T)
            }
            else -> {
                when {

                    // This parses as (search screen in search state) or no_toast. Either case
                    // skips the toast and resets no_toast, so the flag silences just one response.
                    thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast -> thisActivity.no_toast = false
                    else -> ToastUtil.toast(it.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity)
                    failFunction.invoke(it)
            }
        }

        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        val srl = thisActivity.findViewById<SwipeRefreshLayout>(R.id.srl)
        srl?.isRefreshing = false
    }
}
