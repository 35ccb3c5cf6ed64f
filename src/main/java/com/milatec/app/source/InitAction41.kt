/*
 * Guards a response stream by checking that the bound activity is still the current one. Otherwise
 * it throws a Throwable whose message the error actions check before toasting.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitAction41<T>(private val thisActivity: BaseActivity,
                      private val function: (T) -> Unit,
                      private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit,
                      private val shouldShowProgressDialog: Boolean,
                      private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity == thisActivity) {
        } else {
            // Logging both values shows which activity replaced the one that made the request.
            Log.e("currentActivity", (commonX.currentActivity).toString())
            Log.e("thisActivity", (thisActivity).toString())
            throw  Throwable("当前界面已改变")
        }
    }

}
