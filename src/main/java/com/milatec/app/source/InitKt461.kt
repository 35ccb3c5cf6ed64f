/*
 * Handles a parsed ResponseWrapper for the screen that made the request. A guest wrapper opens
 * login and returns early; otherwise status chooses function with data or failFunction with the
 * wrapper, each run only while thisActivity is still commonX.currentActivity. Both branches then
 * hide progress, post ActionStopRefresh and stop any swipeRefresh spinner.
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

class InitKt461<T>(private val thisActivity: BaseActivity, private val function: (T)->Unit, private val failFunction: (wrapper:ResponseWrapper<T>)->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        //未登陸時，或是用戶當前信息失效時
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open beneath login, while other screens finish. The early return
            // skips the progress and refresh cleanup at the end.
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
                    // T is erased, so the cast is unchecked and null data, only logged above, is
                    // passed on as null.
                    function.invoke(wrapper.data as T)
                }

            } else {
                // && binds first, so the toast is skipped for a searching SuperSearchActivity or
                // when no_toast is set, and clearing no_toast here means it silences one failure
                // only.
                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(wrapper.message, thisActivity)

                }

                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke(wrapper)
                }
            }

        }


        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()

        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
