/*
 * Dispatches a parsed ResponseWrapper for a BaseActivity. Guests are sent to login, success calls
 * function with the data even when it is null, and failure passes the whole result to
 * failFunction. Both callbacks depend on thisActivity still being commonX.currentActivity. The
 * failure toast can be suppressed per screen through no_toast. After either branch, the code
 * closes ProgressView and the activity's dialog, posts ActionStopRefresh and stops the
 * swipe-refresh spinner.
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

class InitKt51<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> { // T：订阅者需要用到的responseData
    override fun call(result: ResponseWrapper<out T>) {
        if (result.is_guest) {
            ToastUtil.toast(result.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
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
                // function accepts T?, so a null data is passed on rather than skipped.
                function.invoke(result.data)
            }
        }
        else {
            // This parses as (SuperSearchActivity and state.isSearch) or no_toast. Clearing
            // no_toast here means it silences only one failure toast.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {// 搜索中或已要求不提示时跳过提示
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(result.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                // failFunction gets the whole result, so the caller can read the message and
                // status itself.
                failFunction.invoke(result)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.also {
            if (it is SwipeRefreshLayout) it.isRefreshing = false
        }//停止刷新
    }


}
