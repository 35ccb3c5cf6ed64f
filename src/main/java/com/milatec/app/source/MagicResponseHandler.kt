/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity along three paths: a guest response
 * sends the user to login, a successful one passes non-null data to function, and a failed one
 * toasts the server message and runs failFunction. Both callbacks run only while thisActivity is
 * still commonX.currentActivity. Except on the guest path, it then stops the refresh and dismisses
 * both progress indicators.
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

class MagicResponseHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (data: T) -> Unit,
        private val failFunction: () -> Unit

) : Action1<ResponseWrapper<T>> {
    override fun call(MagicResponse: ResponseWrapper<T>) {

        //Token失效
        if (MagicResponse.is_guest) {
            // Records the activity to return to after login. HomeActivity is kept alive and every
            // other screen is finished. The early return skips the refresh and progress cleanup at
            // the end.
            ToastUtil.toast(MagicResponse.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (MagicResponse.status) {
            // 返回数据为空

            if (MagicResponse.data == null) {
                NLog.e("okhttp:data is null")

            }

            NLog.e("okhttp_sucess", "已成功解析data——" + MagicResponse.data)

            //若当前界面未变,处理数据
            if (commonX.currentActivity == thisActivity) {
                // Null data is only logged and never passed on, because function takes a non-null
                // T.
                MagicResponse.data?.let { function(it) }
            }
        } else {
            ToastUtil.toast(MagicResponse.message, thisActivity)

            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }

        MagicBus.post(ActionStopRefresh())
        val ida = thisActivity.findViewById<View>(R.id.main_swip)
        if (ida is SwipeRefreshLayout) {
            ida.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
