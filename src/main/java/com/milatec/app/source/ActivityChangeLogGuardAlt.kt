/*
 * Aborts a response pipeline when commonX.currentActivity differs from the captured BaseActivity.
 * Before throwing, it logs both activities at error level so the mismatch can be traced.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityChangeLogGuardAlt<T>(private val thisActivity: BaseActivity,
                                private val function: (T) -> Unit, private  val failFunction: (ResponseWrapper<T>) -> Unit,
                                   private val shouldShowProgressDialog: Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers in this package compare the throwable's message with exactly this
            // text and skip their toast when it matches.
            throw Throwable("当前界面已改变")
        }
    }
}
