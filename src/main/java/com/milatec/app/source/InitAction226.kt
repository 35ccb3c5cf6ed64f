/*
 * Handles any Throwable for a BaseActivity by closing both progress indicators, posting
 * ActionStopRefresh and stopping the refreshLayout spinner when that view exists.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import org.jetbrains.anko.findOptional
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitAction226<F>(private val thisActivity:BaseActivity,private val function:(F?)->Unit,private val failFunction:(F?)->Unit) :
    Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        // This string is what the guard actions throw when the screen changed, so that case is not
        // toasted; a null message falls back to the default text.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }
}
