package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/** Aborts handling of the response when the foreground activity is no longer the requesting one. */
private class ShareSettingRefreshAction4<T>(private val thisActivity: MagicBaseActivity,private val owner:ShareSettingRefreshAction) :Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?): Unit = run {
        // When the requesting activity is still current, the call returns without doing anything.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", "$thisActivity")
            // Throwing rather than returning keeps later steps from handling this response against
            // a different screen.
            throw Throwable("当前界面已改变")
        }
    }
}
