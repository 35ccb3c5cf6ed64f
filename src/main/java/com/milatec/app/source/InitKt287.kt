/*
 * Guards a ResponseWrapper stream for a BaseActivity that was built with search and error
 * callbacks. It throws when the user has left thisActivity and otherwise does nothing with the
 * response.
 */
package com.milatec.app.source

import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt287<T : Any> private constructor() : Action1<ResponseWrapper<T>> {

    private var thisActivity: BaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var failFunction: ((Any)->Unit)? = null
    private var errorFunction: ((Any)->Unit)? = null
    private var isSearch: Boolean = false


    constructor(thisActivity: BaseActivity, isSearch: Boolean, function: (T) -> Unit, failFunction: (Any)->Unit, errorFunction: (Any)->Unit): this() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
        this.isSearch = isSearch
        this.errorFunction = errorFunction
    }


    override fun call(it: ResponseWrapper<T>) {
        //界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            // The error handlers in this package test for this exact message to stay silent.
            throw Throwable("当前界面已改变")
        }

    }
}
