/*
 * Handles a search reply much like ResponseErrorAction, with two differences: a guest reply
 * redirects to login only when isSearch is false, and the progress dialog is always dismissed. The
 * success and failure callbacks still run only while the requesting screen is current.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SearchResponseAction<T>(private val thisActivity: BaseActivity,
                              private val isSearch: Boolean,
                              private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        // When isSearch is true, a guest reply falls through to the status check instead. For
        // example, a guest reply with status false is toasted (unless suppressed) and handed to
        // failFunction.
        if (wrapper.is_guest and !isSearch) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // Unlike the other response actions, login is opened with an action=logout extra.
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                function.invoke(wrapper.data as T)
            }
        } else {
            // no_toast silences a single failure toast and is cleared right here.
            if (((thisActivity is SuperSearchActivity) and state.isSearch) or thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(wrapper)
            }
        }
        // This runs after both status outcomes but not after the guest redirect, which has already
        // returned.
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
