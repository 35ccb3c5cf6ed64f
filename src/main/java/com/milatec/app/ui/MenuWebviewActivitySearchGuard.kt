package com.milatec.app.ui

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class MenuWebviewActivitySearchGuard<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val menuActivity: MenuWebviewActivity
): Action1<ResponseWrapper<out T>> {
    /**
     * Throws when the user has left thisActivity; the message must match the text
     * MenuWebviewActivitySearchError compares, so no toast appears.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        if(commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$thisActivity")
            throw Throwable("当前界面已改变")
        }
    }
}
