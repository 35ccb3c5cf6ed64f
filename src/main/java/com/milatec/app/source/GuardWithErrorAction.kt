/*
 * Checks a response step by step and lets it through only while the screen that made the request
 * is still the current one. Otherwise it logs both activities and throws.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class GuardWithErrorAction<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog:Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {

    // Aborts the chain once the user has left the screen that started the request
    override fun call(wrapper: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "" + commonX.currentActivity)
            Log.e("thisActivity", "" + thisActivity)
            // This text must match the message that ErrorCallbackAction and SearchErrorAction
            // compare against, or they would toast it to the user.
            throw Throwable("当前界面已改变")
        }
    }
}
