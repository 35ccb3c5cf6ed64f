/*
 * Rx error handler that dismisses the progress view and progress dialog, posts ActionStopRefresh,
 * and stops the swipe-refresh spinner if the layout has one.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import kotlin.jvm.internal.Ref
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class MaterialShareActivityShareError<T>(private val thisActivity: BaseActivity, private val shareActivity: MaterialShareActivity, private val isShared: Ref.BooleanRef) : Action1<Throwable> {

    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Skipped for the exact message MaterialShareActivityShareAction1 throws; a null message
        // falls back to the default network text.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message
                    ?: "网络不顺畅，请稍后重试", thisActivity)
        (thisActivity.findViewById<View>(R.id.activity_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
