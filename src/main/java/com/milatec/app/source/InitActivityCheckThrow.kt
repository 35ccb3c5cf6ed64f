/*
 * A response action whose only effect is to throw when the current activity no longer matches
 * thisActivity. It logs nothing first.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitActivityCheckThrow<T>(private val thisActivity:MagicBaseActivity, private val function:(T)->Unit, private val isShowToast:Boolean, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity)
            // The error handlers in this package skip their toast for exactly this message.
            throw Throwable("当前界面已改变")
    }
}
