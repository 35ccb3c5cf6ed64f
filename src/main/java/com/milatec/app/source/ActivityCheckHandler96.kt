/*
 * Checks that the bound activity is still the current one when a response wrapper arrives, and
 * throws otherwise with the same message text that the error handlers in this package skip
 * toasting.
 */
package com.milatec.app.source

import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckHandler96<T>( //验证页面方法
        private val thisActivity: MagicBaseActivity,
        private val function: (T)->Unit,
        private val failFunction: ()->Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity){
            Log.e("currentActivity", "" + (commonX.currentActivity))
            Log.e("thisActivity", "" + thisActivity)
            throw Throwable("当前界面已改变")
        }
    }
}
