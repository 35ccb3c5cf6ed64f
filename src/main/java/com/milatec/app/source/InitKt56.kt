/*
 * Guards a response against a screen switch. If commonX.currentActivity is no longer thisActivity,
 * it logs both activities and throws a Throwable with the screen-changed message. InitKt555,
 * InitKt558 and InitKt561 recognise that message and skip their toast for it.
 */
package com.milatec.app.source

import android.util.Log
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt56<T>(private val thisActivity:MagicBaseActivity,
                  private val function: (T) -> Unit,
                  private val failFunction: () -> Unit
    ): rx.functions.Action1<ResponseWrapper<out T>> {
    /**
     * Call the object as a function with the given arguments.
     *
     * @param t1 first argument
     */
    override fun call(t1: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
