/*
 * Error-side counterpart of InitKt392: for any Throwable it posts ActionHttpError, stops the
 * swiperefreshlayout spinner, may show a toast, and always calls failFunction, with no
 * current-activity check.
 */
package com.milatec.app.source

import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt393<T>(private val thisActivity:MagicBaseActivity,
                   private val  function:(t:T)->Unit,
                   private val   isShowToast:Boolean,
                   private val failFunction:()->Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The skipped literal is the exact message that InitKt394, InitKt397 and InitKt4 throw, so
        // their abort stays silent. A null message falls back to the fixed default text.
        if (e.message != "当前界面已改变") {
            var errorMsg = e.message
            if (errorMsg == null) errorMsg = "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(errorMsg,thisActivity as Context)
            }
        }
        failFunction()
    }
}
