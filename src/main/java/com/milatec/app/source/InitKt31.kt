/*
 * Guards a ResponseWrapper stream: call returns while thisActivity is commonX.currentActivity and
 * otherwise throws a Throwable with the same fixed message as InitKt308 and InitKt311, but without
 * logging either activity first.
 */
package com.milatec.app.source

import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt31<T>(
        val thisActivity: BaseActivity,
        val isSearch: Boolean,
        val function: (T?) -> Any?,
        val failFunction: (ResponseWrapper<out T>) -> Any?,
        val errorFunction: ((Any?) -> Any?)?)
    : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
        }
    }
}
