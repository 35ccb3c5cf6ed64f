/*
 * Guards a response stream for thisActivity. When commonX.currentActivity is a different activity,
 * it logs both and throws a Throwable whose message the error actions compare against so they can
 * skip their toast. Otherwise the wrapper passes through without any effect.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitGuardAction44<T>(
    private val thisActivity: BaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit,
    private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen that issued the request
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "${thisActivity}")
            throw Throwable("当前界面已改变")
        }
    }
}
