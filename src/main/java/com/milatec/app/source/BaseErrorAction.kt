/*
 * Handles a failed request for a BaseActivity screen by hiding the progress indicators, posting
 * ActionStopRefresh on MagicBus, toasting the error text and turning off the pull-to-refresh
 * spinner. The five-argument constructor stores a WithErrorFunction in variant, and call() then
 * forwards the throwable to it and returns, so the body below runs only for the three-argument
 * constructor. WithErrorFunction repeats the steps but dismisses the activity's dialog only when
 * shouldShowProgressDialog is true, looks up R.id.id_swipe_ly instead of R.id.swipeRefreshLayout,
 * and calls errorFunction last.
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

class BaseErrorAction<T: Any>(private val thisActivity: BaseActivity, private val function: (data: T?) -> Unit , private val failFunction: (wrapper: ResponseWrapper<out T>) -> Unit): Action1<Throwable>{
  // Set by the secondary constructor; when set, call() runs that variant instead of the body
  // below (the primary constructor's fields are then unused).
  private var variant: Action1<Throwable>? = null

  /** The variant with shouldShowProgressDialog and an errorFunction that is called last. */
  constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T?>) -> Unit,
              shouldShowProgressDialog: Boolean, errorFunction: (Throwable?) -> Unit) :
      this(thisActivity, function, {}) {
    variant = WithErrorFunction(thisActivity, function, failFunction, shouldShowProgressDialog, errorFunction)
  }

  override fun call(e: Throwable) {
    variant?.let {
      it.call(e)
      return
    }
    ProgressView.dismissProgress()
    thisActivity.dismissProgressDialog()
    MagicBus.post(ActionStopRefresh())
    // A throwable whose message equals the literal that ActivityCheckActionAlt throws on a screen
    // change gets no toast, but the cleanup around it still runs.
    if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8"){
      // A null message shows the fixed fallback text instead.
      ToastUtil.toast(if (e.message == null) "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" else e.message!!,thisActivity)
    }
    // The as? cast yields null when the screen has no such view or it is another type, so screens
    // without a refresh layout are skipped.
    val item = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
    if (null != item){
      item.isRefreshing = false
    }
  }

  private class WithErrorFunction<T> (val thisActivity: BaseActivity,
                                      val function: (T?) -> Unit,
                                      val failFunction: (ResponseWrapper<T?>) -> Unit,
                                      val shouldShowProgressDialog:Boolean,
                                      val errorFunction:(Throwable?)->Unit): Action1<Throwable> {
      override fun call(throwable: Throwable) {
          ProgressView.dismissProgress()
          if(shouldShowProgressDialog){
              thisActivity.dismissProgressDialog()
          }
          MagicBus.post(ActionStopRefresh())
          // Same rule as the outer call(), matched against the literal that the nested checks in
          // ActivityCheckAction throw.
          if (throwable.message != "当前界面已改变") {
              ToastUtil.toast(if (throwable.message == null) {
                  "网络不顺畅，请稍后重试"
              } else {
                  throwable.message!!
              }, thisActivity)
          }
          (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply {
              isRefreshing = false
          }
          // errorFunction receives the same throwable only after the toast and spinner reset are
          // done.
          errorFunction(throwable)
      }
  }
}
