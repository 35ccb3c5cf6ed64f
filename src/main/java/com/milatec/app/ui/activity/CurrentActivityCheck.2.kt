package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheck<T>(private val thisActivity: MagicBaseActivity) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        // Throwing ends the stream with an error, so a response for a screen that is no longer
        // current reaches onError, not success.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$thisActivity")
            throw Throwable("当前界面已改变")
        }
    }
}
