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
    private val function: (T?) -> Unit,// 成功函数
    private val failFunction: (ResponseWrapper<T>) -> Unit // 失败函数
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {


        // Guest response: remember this activity as the login target, open login, and finish it
        // unless it is HomeActivity. The early return skips the progress and refresh cleanup
        // below.
        if (t.is_guest) {
            //如果返回的是guest：true
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        // api 返回value
        if (t.status) {
            // A null data is only logged; function still receives it, since it takes T?.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            // Callbacks run only while this activity is still the current one.
            if (commonX.currentActivity == thisActivity) {
                function(t.data)
            }

        } else {

            if ((thisActivity is SuperSearchActivity && state.isSearch) // 是 超级搜索 且 正在搜索
                || thisActivity.no_toast) {
                // no_toast suppresses a single failure toast and is reset here, so the next
                // failure toasts again.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }

        }
        ProgressView.dismissProgress()

        MagicBus.post(ActionStopRefresh())

        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.superSwiperefresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false;
        }

    }

}
