package com.milatec.app.source

import android.util.Log

import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckAction<T: Any>(private val thisActivity: MagicBaseActivity,private val function: (data: T?) -> Unit , private val failFunction: () -> Unit): Action1<ResponseWrapper<out T>>{
  // Set by the secondary constructors; when set, call() runs that variant instead of the check
  // below (the primary constructor's fields are then unused).
  private var variant: Action1<in ResponseWrapper<T>>? = null

  /** The variant that also takes isShowToast (unused by the check). */
  constructor(activity: MagicBaseActivity, function: (T?) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) :
      this(activity, function, failFunction) {
    variant = WithToastFlag(activity, function, isShowToast, failFunction)
  }

  /** The BaseActivity variant whose failFunction takes the wrapper. */
  constructor(thisActivity: BaseActivity, function: (data: T?) -> Unit, failFunction: (wrapper: ResponseWrapper<T>) -> Unit) :
      this(thisActivity, function, fun() {}) {
    variant = ForBaseActivity(thisActivity, function, failFunction)
  }

  override fun call(wrapper: ResponseWrapper<out T>?) {
    variant?.let {
      @Suppress("UNCHECKED_CAST")
      it.call(wrapper as ResponseWrapper<T>)
      return
    }
    // Throwing sends the stream to its error callback, which recognises this message and shows no
    // toast.
    if(commonX.currentActivity != thisActivity ){
      Log.e("currentActivity",commonX.currentActivity.toString())
      Log.e("thisActivity",thisActivity.toString())
      throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
    }
  }

  private class WithToastFlag<T>(private val activity: MagicBaseActivity,
                                 private val function: (T?) -> Unit,
                                 private val isShowToast: Boolean,
                                 private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

      override fun call(t: ResponseWrapper<T>) {
          // Abort the stream once the user has left this screen
          if (commonX.currentActivity != activity) {
              // The error handlers skip their toast by matching this exact text, so change them
              // together.
              throw Throwable("当前界面已改变")
          }
      }

  }

  /**
   * 该action需传入当前页面的baseactivity
   * 判断当前页面是否已改变，若未改变，正常执行后续流程，改变则抛出异常，停止执行
   */
  private class ForBaseActivity<T>(
      private val thisActivity: BaseActivity,
      private val function: (data: T?) -> Unit,
      private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
  ) : Action1<ResponseWrapper<out T>> {
      override fun call(wrapper: ResponseWrapper<out T>) {
          // The wrapper is not examined; only which activity is current.
          if(commonX.currentActivity != thisActivity){
              Log.e("currentActivity",commonX.currentActivity.toString())
              Log.e("thisActivity",thisActivity.toString())
              // The error actions match this exact text to skip their toast, so change them
              // together.
              throw Throwable("当前界面已改变")
          }
      }

  }
}
