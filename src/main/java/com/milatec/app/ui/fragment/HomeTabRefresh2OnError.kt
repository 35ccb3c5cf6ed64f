/*
 * Handles any throwable from the Refresh2Lambda chain: posts ActionHttpError and stops the
 * activity's refresh spinner. It then shows a toast only when isShowToast is set and the error is
 * not the guard's screen-changed throwable.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class HomeTabRefresh2OnError<T>(private val thisActivity:MagicBaseActivity
                               , private val isShowToast:Boolean, private val owner: Refresh2Lambda):Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // Matched by exact text against the guard's message; a null message falls back to the
        // default network text.
        if (t.message!="当前界面已改变") {
            val msg=t.message?:"网络不顺畅，请稍后重试"
            if(isShowToast){
                ToastUtil.toast(msg, thisActivity)
            }
        }
    }
}
