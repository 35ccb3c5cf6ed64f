/*
 * Handles errors from the similar-products request: it posts ActionHttpError, stops the
 * rl_container spinner and, if isShowToast is true, shows the throwable's message, or a fixed
 * network message when there is none.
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

class ProductErrorAction<T>(
    private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean,
    private val outer: RefreshOtherHandler
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // The bus event is posted before any check, so listeners receive it even when the screen
        // was left.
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
}
