/*
 * Handles a failed profile refresh as an RxJava error callback. It posts ActionHttpError on
 * MagicBus and stops the swipeLayout spinner when that view is a SwipeRefreshLayout. When
 * isShowToast is set, it toasts the error message.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class PddCommodityRefreshProfileFailure<T>(val thisActivity : MagicBaseActivity,val isShowToast :Boolean) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing=false
        }
        // the "screen changed" abort is expected and not shown to the user
        if (e.message !="当前界面已改变"){
            // A throwable with no message falls back to the fixed network hint.
            val hint =e.message?:"网络不顺畅，请稍后重试"
            if (isShowToast)
                ToastUtil.toast(hint,thisActivity)
        }
    }
}
