/*
 * Response handler with an isShowToast switch. A guest response sends the user to the login screen
 * with an action extra of logout, remembers the activity for forwarding back, and stops there.
 * Otherwise status routes non-null data to function or calls failFunction, and each runs only if
 * the activity is still current. Every non-guest path then posts ActionStopRefresh and turns off
 * the swipe refresh if the layout has one.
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

class InitKt518<T>(

    private val thisActivity: MagicBaseActivity,

    private val function: Function1<T, Unit>,

    private val isShowToast: Boolean,

    private val failFunction: Function0<Unit>
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {

        // This toast ignores isShowToast, unlike the failure toast below.
        if (it.`is_guest`) {
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (!(thisActivity is HomeActivity)) {
                thisActivity.finish()
            }

            return
        }

        if (it.status) {
            if (it.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.currentActivity == thisActivity) {
                // Null data, only logged above, skips the callback.
                it.data?.let { function.invoke(it) }
            }
        } else {
            // With isShowToast false the failure is silent, but failFunction is still called.
            if (isShowToast) ToastUtil.toast(it.message,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
