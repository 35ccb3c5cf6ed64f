/*
 * Handles a failed leader-status or refresh request. Two secondary constructors choose the path: a
 * ProductRefreshHandler leads to the rl_container refresh view and an Android Toast, and a
 * RefreshResponseAction leads to the swipeRefresh view and Anko's toast. Both paths post
 * ActionHttpError, stop their spinner and, when isShowToast is set, show the error message, using
 * a fixed network message when the throwable has none.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import org.jetbrains.anko.toast

class LeaderStatusErrorAction<T> private constructor(
    private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean,
    private val outer: ProductRefreshHandler<*>?,
    private val refreshResponse: RefreshResponseAction<T>?
) : Action1<Throwable> {

    // Commodity2Activity's chain (ProductRefreshHandler).
    constructor(thisActivity: MagicBaseActivity, isShowToast: Boolean, outer: ProductRefreshHandler<*>) : this(thisActivity, isShowToast, outer, null)

    // CommodityActivity's chain (RefreshResponseAction).
    internal constructor(thisActivity: MagicBaseActivity, isShowToast: Boolean, outer: RefreshResponseAction<T>) : this(thisActivity, isShowToast, null, outer)

    override fun call(throwable: Throwable) {
        // A non-null refreshResponse marks the RefreshResponseAction chain; otherwise the
        // ProductRefreshHandler path below runs.
        if (refreshResponse != null) return callForRefreshResponse(throwable)
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.rl_container) as? SwipeRefreshLayout)?.isRefreshing = false
        // A left screen is not reported to the user
        if (throwable.message == "当前界面已改变") {
        } else {
            val msg = throwable.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast)
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(msg)
                    show()
                }
        }
    }

    private fun callForRefreshResponse(t: Throwable) {
        MagicBus.post(ActionHttpError())

        val swipeRef =thisActivity.findViewById<View>(R.id.swipeRefresh)
        (swipeRef as? SwipeRefreshLayout)?.isRefreshing = false

        // The stale-screen guards throw exactly this message, so a request whose screen was left
        // ends silently after the spinner stops.
        if (t.message != "当前界面已改变") {
            val msg = t.message?:"网络不顺畅，请稍后重试"
            if (isShowToast) thisActivity.toast(msg)//弹出错误信息
        }
    }
}
