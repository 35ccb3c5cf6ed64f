package com.milatec.app.source

import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckAction<T: Any>(private val thisActivity: MagicBaseActivity,private val function: (data: T?) -> Unit , private val failFunction: () -> Unit): Action1<ResponseWrapper<out T>>{
  override fun call(wrapper: ResponseWrapper<out T>?) {
    // Throwing sends the stream to its error callback, which recognises this message and shows no
    // toast.
    if(commonX.currentActivity != thisActivity ){
      Log.e("currentActivity",commonX.currentActivity.toString())
      Log.e("thisActivity",thisActivity.toString())
      throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
    }
  }
}
