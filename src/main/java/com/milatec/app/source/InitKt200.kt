/*
 * Acts as an Rx step that throws when the activity captured at construction is no longer the
 * current activity, so the chain stops before later steps act on a screen the user has left.
 */
package com.milatec.app.source

import android.annotation.SuppressLint
import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt200<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    @SuppressLint("LogNotTimber")
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain when the response arrives after the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", (commonX.currentActivity).toString())
            Log.e("thisActivity", (thisActivity).toString())
            // Both error handlers recognise this exact message and do not toast it.
            throw Throwable("当前界面已改变")
        }
    }
}
