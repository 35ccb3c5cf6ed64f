package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class RefreshErrorHandler<T>(private val thisActivity: BaseActivity, private val owner: ProfileRefreshHandler<T>) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // Posted before any toast and also for the stale-screen case.
        MagicBus.post(ActionStopRefresh())
        // The stale-screen throw from the guard stays silent; other errors show their message, or
        // the default text when it is null.
        if (throwable.message != "当前界面已改变") {
            val msg = throwable.message?.run {
                this
            } ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(msg, thisActivity)
        }

        thisActivity.findViewById<View>(R.id.rlBase)?.run {
            if (this is SwipeRefreshLayout) {
                this.isRefreshing = false
            }
        }
    }
}
