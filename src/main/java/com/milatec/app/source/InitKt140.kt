/*
 * Chain guard that throws once the screen that issued the request is no longer
 * commonX.currentActivity, so the error handlers take over instead of the success handler.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt140<T>(val thisActivity: MagicBaseActivity,val function: (T) -> Unit,val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {


    /**
     * Aborts the chain when [thisActivity] is no longer the current screen.
     */
    override fun call(it: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity",commonX.currentActivity.toString() )
            Log.e("thisActivity",thisActivity.toString() )
            // The error handlers compare against this exact message and suppress their toast for
            // it.
            throw Throwable("当前界面已改变")
        }
    }

}
