/*
 * Guard step for MagicBaseActivity screens. When commonX.currentActivity differs from
 * thisActivity, it logs both and throws the screen-changed Throwable, which the error handlers
 * match by its exact text.
 */
package com.milatec.app.source

import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt361<T>(private val thisActivity:MagicBaseActivity, private val function: ((t: T?) -> Unit)?) : Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        // abort the chain once the user has left this screen
        if (commonX.currentActivity!=thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
