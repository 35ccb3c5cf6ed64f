/*
 * Sends a parsed ResponseWrapper to the requesting screen in the same three ways as InitKt386. A
 * guest response forces a logout into LoginMainActivity. A successful one feeds data to function,
 * and a failed one shows a toast when isShowToast is set and calls failFunction. The callbacks
 * fire only while thisActivity is still commonX.currentActivity, and each path then posts
 * ActionStopRefresh and clears the swipe_refresh spinner.
 */
package com.milatec.app.source

import android.app.Activity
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

class InitKt389<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>?) {
        // A null t throws at this cast.
        t as ResponseWrapper<out T>
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // This records which screen hit the guest response before the login screen opens.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity as Activity) {
                // Unlike InitKt386, null data is only logged here and function is never called
                // with it.
                t.data?.let { function(it) }

            }
        } else {
            if (isShowToast)
                ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity as Activity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
