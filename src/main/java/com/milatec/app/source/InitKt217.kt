/*
 * Handles a stream error for a BaseActivity. It dismisses ProgressView and the activity's progress
 * dialog, then posts ActionStopRefresh. It shows the throwable's message, or a fixed
 * network-trouble text when the message is null, except for the screen-changed message from
 * InitKt218, and finally it stops the swipe spinner.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt217 <T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit):Action1<Throwable> {

        override fun call(it: Throwable) {
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            // No toast when the error only says the screen has changed
            if (it.message != "当前界面已改变") {
                ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
            }
            (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        }

    }
