/*
 * Guard action for ResponseWrapper results that passes no value on: it only compares thisActivity
 * with commonX.currentActivity and throws when they differ.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt394<T>(private val thisActivity:MagicBaseActivity,
                   private val  function:(t:T)->Unit,
                   private val failFunction:()->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Abort the chain when the requesting screen is no longer in front
        if(commonX.currentActivity!=thisActivity)
        {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // This literal must match the one InitKt393, InitKt396 and InitKt399 compare against,
            // or the abort shows up as an error toast.
            throw Throwable("当前界面已改变")
        }

    }
}
