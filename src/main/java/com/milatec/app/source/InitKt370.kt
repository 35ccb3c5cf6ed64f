/*
 * Guard that throws when commonX.currentActivity is no longer thisActivity and otherwise ignores
 * the response. Unlike InitKt367, it logs nothing before throwing.
 */
package com.milatec.app.source

import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class InitKt370<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit,
    private val errorFunction: (Throwable) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wra: ResponseWrapper<out T>) {
        // Abort delivery once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            // InitKt372 matches this exact message to skip its toast.
            throw Throwable("当前界面已改变")
        }
    }
}
