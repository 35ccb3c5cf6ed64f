/*
 * Rx step that throws to abort the response stream when commonX.currentActivity is not the bound
 * activity, logging both activities first; when they match, the response passes through untouched.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckLogAction<T>(private val activity: MagicBaseActivity,
                                private val function: (T?) -> Unit,
                                private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Abort the stream once the user has left this screen
        if (commonX.currentActivity != activity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",activity.toString())
            // The error actions compare against this exact message so they do not toast it.
            throw Throwable("当前界面已改变")
        }
    }

}
