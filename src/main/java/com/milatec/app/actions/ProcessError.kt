package com.milatec.app.actions

import android.content.Context
import com.example.lib_base.util.ToastUtil
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * Common end of a failed request: clears the loading indicators and shows the error, except the
 * "screen changed" abort of the activity guards, which the user should not see.
 */
fun processError(context: Context, throwable: Throwable) {
    ProgressView.dismissProgress()
    MagicBus.post(ActionStopRefresh())
    if (throwable.message != "当前界面已改变")
        ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", context)
}
