/*
 * Screen guard that behaves the same as InitKt394 for MagicBaseActivity: a matching
 * commonX.currentActivity lets the value through untouched, and any other value, including null,
 * triggers the throw.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt4<T>(private val thisActivity:MagicBaseActivity,
                 private val  function:(t:T)->Unit,
                 private val failFunction:()->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Abort the chain when the requesting screen is no longer in front
        if(commonX.currentActivity!=thisActivity)
        {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // The error actions compare against this thrown text, so it must stay identical.
            throw Throwable("当前界面已改变")
        }

    }
}
