/*
 * Handles a parsed server response for a BaseActivity. Guests are sent to login, with the calling
 * activity stored in commonX. Successes pass their data to the success callback, and failures hand
 * the whole wrapper to the fail callback. Callbacks fire only while the activity is still current.
 * Non-guest paths end by posting a stop-refresh event and clearing the swipe spinner.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitAction413<T>(private val thisActivity: BaseActivity,
                       private val function: (T) -> Unit,
                       private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {


        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // No extras are passed here, unlike the logout extra in InitAction410.
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, emptyArray())
            if (thisActivity is HomeActivity) {

            } else {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // The unchecked cast lets null data reach the callback when status is true,
                // because the check above only logs.
                function(wrapper.data as T)
            }


        } else {
            // 避免搜索的时候多次toast
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                // The no_toast flag suppresses a single toast and is reset here, so the next
                // failure toasts again.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(wrapper)
            }

        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
