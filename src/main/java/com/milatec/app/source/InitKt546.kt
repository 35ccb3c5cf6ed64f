/*
 * Handles a failed request: it posts ActionHttpError, stops any srl_refresh spinner and dismisses
 * both progress indicators before deciding whether to toast.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class `InitKt$546`<T>(
    private val thisActivity: MagicBaseActivity,
    private val function:(T)->Unit,
    private val failFunction:()->Unit
):Action1<Throwable>{
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        //如果抛出的异常是当前界面已改变时，则不弹出toast
        if(e.message!="当前界面已改变"){
            // A null message falls back to the generic network-retry text.
            ToastUtil.toast(e.message?:"网络不顺畅，请稍后重试",thisActivity)
        }
    }
}
