/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. Guests are sent to login with an early
 * return. On success function gets non-null data; on failure the message is toasted and the
 * no-argument failFunction runs. Each callback runs only while the screen is still
 * commonX.currentActivity. Both branches end by posting ActionStopRefresh and clearing the spinner
 * and both progress indicators.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt467<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val failFunction: ()->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        //未登陸時，或是用戶當前信息失效時
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open beneath login, while other screens finish. Returning skips
            // the cleanup at the end.
            if (thisActivity !is HomeActivity)thisActivity.finish()
            return

        } else {


            if (wrapper.status) {

                if (wrapper.data == null ) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

                //判斷當前界面是否被改變
                if (commonX.currentActivity == thisActivity) {
                    // Null data, only logged above, skips the call, so function never receives null.
                    wrapper.data?.let { function.invoke(it) }
                }

            } else {



                // No flag suppresses this toast, so every failed status shows its message, even
                // after the screen has changed.
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke()
                }
            }

        }


        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()

    }
}
