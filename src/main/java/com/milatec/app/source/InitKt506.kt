/*
 * Dispatches a parsed ResponseWrapper. A guest session leads to login, success passes non-null
 * data to function, and failure may toast and call failFunction. Callbacks fire only while
 * thisActivity is still commonX.currentActivity. After either the success or the failure branch,
 * ActionStopRefresh is posted and the layout's SwipeRefreshLayout stops refreshing.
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

class InitKt506<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> { // T：订阅者需要用到的responseData
    override fun call(result: ResponseWrapper<out T>) {
        // For guests, the message is toasted, LoginMainActivity is started with action=logout, and
        // every screen except HomeActivity is finished. The early return skips the refresh
        // cleanup.
        if (result.is_guest) {
            ToastUtil.toast(result.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (result.status) {
            if (result.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${result.data}")
            if (commonX.currentActivity == thisActivity) {
                // Null data, only logged above, skips the callback.
                result.data?.let { function.invoke(it) }
            }
        }
        else {
            if (isShowToast) {
                ToastUtil.toast(result.message, thisActivity)
            }
            // Like function, failFunction is skipped once the user has left thisActivity. The
            // toast still shows whenever isShowToast is true.
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.also {
            if (it is SwipeRefreshLayout) it.isRefreshing = false
        }//停止刷新
    }


}
