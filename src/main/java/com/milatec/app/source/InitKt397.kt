/*
 * Same screen guard as InitKt394, but typed for BaseActivity and for a failFunction that takes the
 * ResponseWrapper, matching InitKt398 and InitKt399.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt397<T>(private val thisActivity:BaseActivity,
                   private val  function:(t:T)->Unit,
                   private val failFunction:(ResponseWrapper<T>)->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Abort the chain when the requesting screen is no longer in front
        if(commonX.currentActivity!=thisActivity)
        {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // Returning without a throw is the pass signal. The error handlers test this message
            // text to stay silent.
            throw Throwable("当前界面已改变")
        }
    }
}
