/*
 * Handles a failed request for a MagicBaseActivity screen: it posts ActionHttpError on MagicBus,
 * stops the swipeRefreshLayout spinner if the screen has one, hides both progress indicators and
 * toasts the error text.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class MagicErrorAction<T: Any>(private val thisActivity: MagicBaseActivity, private val function: (data: T?) -> Unit , private val failFunction: () -> Unit): Action1<Throwable>{
  override fun call(e: Throwable) {
    MagicBus.post(ActionHttpError())
    val item = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
    if (null != item){
      item.isRefreshing = false
    }
    ProgressView.dismissProgress()
    thisActivity.dismissProgressDialog()
    // A message equal to the screen-changed literal that ActivityCheckActionAlt throws gets no
    // toast; a null message shows the fixed fallback text.
    if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8"){
      ToastUtil.toast(if (e.message == null) "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" else e.message!!,thisActivity)
    }
  }
}
