/*
 * Handles a parsed ResponseWrapper like ResponseHandler, but shows messages with plain Android
 * Toasts, starts LoginMainActivity with action set to logout, and lets the caller turn the guest
 * redirect off with isSearch. Callbacks run only while thisActivity is still
 * commonX.currentActivity, and the progress indicators, refresh and spinner are reset at the end.
 */
package com.milatec.app.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

class ResponseToastHandler<T>(
        private val thisActivity: BaseActivity,

        /**
         * 为 true 时，游客状态不跳转登录页
         */
        private val isSearch: Boolean,

        /**
         * 正常返回数据
         */
        private val function: (data: T?) -> Unit,

        /**
         *  内部校验未成功
         */
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit,

        /**
         * 外层 throwable
         */
        private val errorFunction: (e: Throwable) -> Unit

) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {

        //Token失效
        if (responseWrapper.is_guest && !isSearch) {
            // With isSearch true, a guest response skips this block and is handled as an ordinary
            // success or failure according to its status.
            val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
            toast.setText(responseWrapper.message)
            toast.show()

            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<LoginMainActivity>("action" to "logout")

            // Unlike ResponseHandler, the guest path dismisses both progress indicators itself
            // before returning, but it still posts no ActionStopRefresh and leaves the spinner as
            // it is.
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()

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

            //若当前界面未变,处理数据
            if (commonX.currentActivity == thisActivity) {
                // data is passed as is, including null; a null value is only logged first.
                function(responseWrapper.data)
            }
        } else {

            // 如果是搜索页面，将不显示toast
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {

                // The no_toast flag is reset once consumed, so it silences exactly one failure
                // toast; the search case leaves state.isSearch untouched.
                thisActivity.no_toast = false

            } else {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(responseWrapper.message)
                toast.show()
            }

            if (commonX.currentActivity == thisActivity) {
                failFunction(responseWrapper)
            }
        }

        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())


        // The spinner view is found by a fixed numeric id; if it is missing or is not a
        // SwipeRefreshLayout, nothing changes.
        val ida = thisActivity.findViewById<View>(2131231251)
        if (ida is SwipeRefreshLayout) {
            ida.isRefreshing = false
        }
    }
}
