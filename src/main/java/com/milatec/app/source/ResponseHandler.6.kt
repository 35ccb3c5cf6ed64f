/*
 * Handles a parsed ResponseWrapper for a BaseActivity much like MagicResponseHandler, but with
 * nullable data and a failure callback that receives the wrapper. Guest responses redirect to
 * LoginMainActivity and return before any cleanup. Successful ones pass data, even null, to
 * function, and failed ones may toast and then call failFunction. Callbacks run only while
 * thisActivity is still commonX.currentActivity, and the loading UI is cleared afterwards.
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

class ResponseHandler<T>(
        private val thisActivity: BaseActivity,
        private val function: (data: T?) -> Unit,
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {

        //Token失效
        if (responseWrapper.is_guest) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            // This is saved so the login flow knows which screen sent it; only HomeActivity stays
            // open, and other activities finish.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()

            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }


        if (responseWrapper.status) {

            // 返回数据为空
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }

            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)

            //若当前界面未变,处理数据
            if (commonX.currentActivity == thisActivity) {
                // Unlike MagicResponseHandler, a null data value is passed through here, so
                // function must handle null.
                function(responseWrapper.data)
            }

        } else {
            // 如果是搜索页面，将不显示toast
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                // no_toast suppresses a single failure toast. It is cleared here, so the next
                // failure on this activity toasts again unless the flag is set anew.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(responseWrapper.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity) {
                failFunction(responseWrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()

        val ida = thisActivity.findViewById<View>(R.id.main_swip)

        if (ida is SwipeRefreshLayout) {
            ida.isRefreshing = false
        }
    }
}
