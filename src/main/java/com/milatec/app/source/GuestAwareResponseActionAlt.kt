/*
 * Handles a parsed ResponseWrapper as an RxJava Action1 in three branches. A guest response sends
 * the user to login, a successful one passes non-null data to function, and a failed one
 * optionally toasts and calls failFunction. Both callbacks run only while thisActivity is still
 * commonX.currentActivity. Both non-guest paths end by posting ActionStopRefresh and stopping any
 * SwipeRefreshLayout found under R.id.refreshlayout.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class GuestAwareResponseActionAlt<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit

) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {

        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // The activity is recorded in the shared commonX state before login starts.
            // HomeActivity stays alive, and any other screen is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()

            // The early return skips the refresh-stop steps below.
            return
        }

        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            if (commonX.currentActivity == thisActivity) t.data?.let { function(it) }
        } else {
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View?>(R.id.refreshlayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
