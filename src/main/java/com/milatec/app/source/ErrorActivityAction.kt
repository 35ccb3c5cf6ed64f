/*
 * Handles a request error for a MagicBaseActivity. It posts ActionHttpError, stops the swipeLayout
 * spinner, optionally toasts the message and then runs the parameterless failure callback.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * 错误结果异常Action，统一处理：吐提示，修改动画状态
 */
class ErrorActivityAction<T>(private val thisActivity: MagicBaseActivity,
                             private val function: (T) -> Unit,var isShowToast:Boolean,
                             private  val failFunction: () -> Unit)  : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false

                if (throwable.message!= "当前界面已改变"){
                    val error = throwable.message ?: "网络不顺畅，请稍后重试"
                    // isShowToast is a public var, so callers can switch the toast on or off after
                    // construction and before the error arrives.
                    if (isShowToast){
                        ToastUtil.toast(error,thisActivity)
                    }
                }
                // This runs for every throwable, including the screen-changed one, and there is no
                // check on the current activity here.
                failFunction()
    }
}
