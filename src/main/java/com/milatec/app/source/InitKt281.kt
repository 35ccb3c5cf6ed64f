/*
 * Guards a ResponseWrapper stream: when the user has moved to another screen, it throws, so later
 * handling for the old activity is cut off.
 */
package com.milatec.app.source

import android.util.Log

import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt281<T : Any> private constructor() : Action1<ResponseWrapper<T>> {

    private var thisActivity: BaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var failFunction: ((Any)->Unit)? = null


    constructor(thisActivity: BaseActivity?, function: (T) -> Unit, failFunction: (Any)->Unit) : this() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
    }


    override fun call(it: ResponseWrapper<T>) {
        // The activities are compared by reference, and a null thisActivity passes only if
        // currentActivity is also null.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", thisActivity.toString())
            // InitKt280, InitKt283 and InitKt286 match this exact message and skip their toast for
            // it.
            throw Throwable("当前界面已改变")
        }

    }
//解决toast在界面结束后弹出问题
}
