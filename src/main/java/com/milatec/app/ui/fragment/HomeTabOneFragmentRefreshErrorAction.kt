/*
 * Handles a failed refresh request as an RxJava error callback: it posts ActionHttpError on
 * MagicBus, stops the swipe-refresh spinner in thisActivity, and may show a short toast.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class HomeTabOneFragmentRefreshErrorAction<T>(val thisActivity: MagicBaseActivity, val isShowToast: Boolean, val outer: HomeTabOneFragment) : Action1<Throwable> {

    override fun call(throwable: Throwable) {

        fun toast(msg: String) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(msg)
                show()
            }
        }

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // A throwable whose message is exactly the fixed screen-changed text gets no toast, but
        // the bus post and spinner stop above have already run.
        if (throwable.message != "当前界面已改变")
            // A null message gets a generic network-retry text; any other message is shown as-is,
            // and only when isShowToast is set.
            if (throwable.message == null) {
                if (isShowToast)
                    toast("网络不顺畅，请稍后重试")
            } else {
                if (isShowToast)
                    toast("${throwable.message}")
            }
    }
}
