/*
 * Handles a failed load-more request. It posts ActionHttpError on MagicBus, stops the
 * swipe-refresh spinner if the activity has one, and shows the error text as a toast when
 * isShowToast is set.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class LoadMoreErrorAction<T>(
    private val thisActivity: MagicBaseActivity
    , private val isShowToast: Boolean
    , private val handler: TypeActivityLoadMore
) : Action1<Throwable> {

    override fun call(e: Throwable) {

        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>( R.id.swipeRefresh)?.let {
            if (it is SwipeRefreshLayout)
                it.isRefreshing = false
        }
        // This is the message LoadMoreGuardAction throws when the screen has changed, so that case
        // ends without a toast. A null message falls back to a generic network notice.
        if (e.message != "当前界面已改变") {
            val msg = e.message
                ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }

        }
    }

}
