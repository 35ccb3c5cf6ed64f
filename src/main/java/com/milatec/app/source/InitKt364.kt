/*
 * Guard step for BaseActivity screens. When the current activity differs from thisActivity, it
 * logs both and throws the screen-changed Throwable, which the error handlers recognise and do not
 * toast.
 */
package com.milatec.app.source

import android.util.Log

import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt364<T>(private val thisActivity:BaseActivity, private val function: ((t: T?) -> Unit)?, private val failFunction: ((t: ResponseWrapper<T?>) -> Unit)?) : Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        // abort the chain once the user has left this screen
        if (commonX.currentActivity!=thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
