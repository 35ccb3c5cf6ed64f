/*
 * Handles a failed refresh: it posts ActionHttpError on MagicBus, stops the spinner if
 * refresh_layout is a SwipeRefreshLayout, and may show a toast.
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

internal class TypeActivityRefreshError<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: TypeActivityRefresh) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        val e = t as Throwable
        // This is the exact message TypeActivityRefreshNext throws when the activity changed, so
        // that case shows no toast; a null message falls back to the default text.
        if (e.message != "当前界面已改变") {
            val message = e.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
    }
}
