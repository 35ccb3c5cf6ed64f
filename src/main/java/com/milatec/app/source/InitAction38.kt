/*
 * Checks that a response still belongs to the visible screen. When commonX.currentActivity differs
 * from thisActivity, it logs both and throws the screen-changed text, which the error handlers in
 * this package do not toast. Otherwise it does nothing.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/* 异步回调 */

class InitAction38<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            if (commonX.currentActivity != thisActivity) {
                Log.e("currentActivity", commonX.currentActivity.toString())
                Log.e("thisActivity", thisActivity.toString())
                throw Throwable("当前界面已改变")
            }
        }
    }
}
