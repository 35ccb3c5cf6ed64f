/*
 * Handles responses for a MagicBaseActivity with a per-call isShowToast switch. A guest response
 * opens login with an "action" to "logout" extra. A success forwards possibly-null data, and a
 * failure calls failFunction, toasting only when isShowToast is set. Callbacks require
 * thisActivity to still be commonX.currentActivity. At the end, cleanup only posts
 * ActionStopRefresh and stops the swipe spinner.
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

class ResponseHandlerToast<T>(private val thisActivity: MagicBaseActivity,
                        private val function: (T?) -> Unit, private val isShowToast: Boolean,
                        private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // The guest toast ignores isShowToast. HomeActivity stays open underneath login, and
            // other screens finish.
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }

        if (t.status) {
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) {
                // function is handed data as is, so a null data on success reaches it after being
                // logged above.
                function(t.data);
            }
        } else {
            // isShowToast controls only this failure toast, for example false for silent
            // background calls.
            if (isShowToast)
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }

        // Reached after success or failure; the guest branch has already returned.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
                ?.isRefreshing = false
    }
}
