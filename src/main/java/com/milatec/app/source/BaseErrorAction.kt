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

/**
 * Rx error callback. function and failFunction are held but never called; it only clears loading
 * state and may show a toast.
 */
class BaseErrorAction<T: Any>(private val thisActivity: BaseActivity, private val function: (data: T?) -> Unit , private val failFunction: (wrapper: ResponseWrapper<out T>) -> Unit): Action1<Throwable>{
  override fun call(e: Throwable) {
    ProgressView.dismissProgress()
    thisActivity.dismissProgressDialog()
    MagicBus.post(ActionStopRefresh())
    // This literal is the message ActivityCheckAction throws when the screen changed, so that case
    // ends without a toast. A null message falls back to a fixed text.
    if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8"){
      ToastUtil.toast(if (e.message == null) "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" else e.message!!,thisActivity)
    }
    val item = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
    if (null != item){
      item.isRefreshing = false
    }
  }
}
