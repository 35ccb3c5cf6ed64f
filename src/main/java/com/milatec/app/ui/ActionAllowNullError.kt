/*
 * Cleans up after a failed request: it dismisses both progress indicators, posts ActionStopRefresh
 * on MagicBus and stops any SwipeRefreshLayout with id refresh_layout on the activity, showing the
 * error text in a toast.
 */
package com.milatec.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

internal class ActionAllowNullError<T>(
        private val thisActivity: BaseActivity,
        private val owner: DiscoverFragmentRefreshAction
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The skipped message is the one ActionOnNext throws when the screen has changed, so that
        // abort stays silent; a null message is shown as a default network text.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
