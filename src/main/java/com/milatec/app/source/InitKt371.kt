/*
 * Response handler that carries an isSearch flag. A guest response opens the login screen with
 * action=logout unless isSearch is true, a successful one passes its data to function, and a
 * failed one goes to failFunction, each only while thisActivity is current. Afterwards it hides
 * progress, posts ActionStopRefresh and stops a SwipeRefreshLayout found under R.id.add.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class InitKt371<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit,
    private val errorFunction: (Throwable) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wra: ResponseWrapper<out T>) {
        // With isSearch true, a guest response is not redirected and falls through to the status
        // check like any other response.
        if (wra.is_guest && !isSearch) {
            thisActivity.toast(wra.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else if (wra.status) {
            if (wra.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Null data is logged above, then still cast and passed to function.
            if (commonX.currentActivity == thisActivity) {
                function(wra.data as T)
            }
        } else {
            // The toast check reads state.isSearch and no_toast. A set no_toast suppresses just
            // this one toast and is then cleared.
            if((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(wra.message)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(wra)
            }
        }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.add) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
