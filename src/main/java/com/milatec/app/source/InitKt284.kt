/*
 * Acts as the same screen-changed guard as InitKt281 but for any MagicBaseActivity. It throws when
 * commonX.currentActivity is no longer thisActivity and otherwise leaves the response untouched.
 */
package com.milatec.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt284<T : Any> private constructor() : Action1<ResponseWrapper<T>> {

    private var thisActivity: MagicBaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var isShowToast: Boolean = false
    private var failFunction: (()->Unit)? = null


    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, isShowToast: Boolean, failFunction: ()->Unit): this() {
        this.thisActivity = thisActivity
        this.function = function
        this.isShowToast = isShowToast
        this.failFunction = failFunction
    }


    override fun call(it: ResponseWrapper<T>) {
        //界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            // Error handlers in this package test for this exact message to skip their toast.
            throw Throwable("当前界面已改变")
        }

    }
}
