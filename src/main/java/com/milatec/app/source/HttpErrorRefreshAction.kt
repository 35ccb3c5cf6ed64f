/*
 * Handles an Rx request error by posting ActionHttpError and stopping the base_srl refresh
 * spinner. Unlike the progress variants, it leaves progress dialogs open. The toast depends on
 * isShowToast, and failFunction runs on every error, including the screen-changed case.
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
 * 网络出现错误时的拦截器
 */
class HttpErrorRefreshAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val isShowToast: Boolean, private val failFunction:()->Unit):Action1<Throwable> {
    override fun call(e: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.base_srl) as? SwipeRefreshLayout)?.isRefreshing=false
        if (e?.message!="当前界面已改变"){
            var tips=e?.message
            if (tips==null){
                tips="网络不顺畅，请稍后重试"
            }
            // With isShowToast false, the tip is worked out but not shown.
            if (isShowToast){
                ToastUtil.toast(tips as String,thisActivity)
            }
        }
        // This is outside the message check, so it also runs for the screen-changed error.
        failFunction()
    }
}
