/*
 * Handles a parsed ResponseWrapper in three branches. A guest response sends the user to the login
 * screen, a successful one hands its data to function, and a failed one goes to failFunction after
 * an optional toast. Both callbacks run only while thisActivity is still commonX.currentActivity,
 * and for non-guest responses the progress indicators and refresh spinner are cleared at the end.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class InitKt368<T>(
    private val thisActivity: BaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wra: ResponseWrapper<out T>) {
        // The guest branch returns early, so none of the cleanup at the bottom runs for it.
        // loginForwardActivity records which screen asked for login.
        if (wra.is_guest) {
            ToastUtil.toast(wra.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // A HomeActivity stays on the back stack; any other screen is finished.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else if (wra.status) {
            if (wra.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wra.data)
            if (commonX.currentActivity == thisActivity) {
                function(wra.data as T)
            }
        } else {
            // The toast is skipped on a SuperSearchActivity while state.isSearch is set, or when
            // no_toast is set. no_toast is reset here, so it suppresses only one failure toast.
            if((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wra.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(wra)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)

    }
}
