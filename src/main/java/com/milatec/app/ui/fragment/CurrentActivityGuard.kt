/*
 * Throws a Throwable with the screen-changed message when the response arrives after thisActivity
 * has stopped being current, so the error handlers skip their toast; otherwise it returns without
 * calling functor.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuard<T> (private val thisActivity: BaseActivity, private val functor: (T) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity){
            Log.e("currentActivity", "${commonX.currentActivity.toString()}")
            Log.e("thisActivity", "$thisActivity")
            throw Throwable("当前界面已改变")
        }
    }
}
