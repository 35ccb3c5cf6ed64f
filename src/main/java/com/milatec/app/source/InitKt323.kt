/*
 * Guards a response against a stale screen: when the app's current activity is no longer the
 * requesting one, it logs both and throws the screen-changed error. If the activity matches,
 * nothing happens.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt323<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: () -> Unit
): Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity){
            Log.e("currentActivity",  commonX.currentActivity.toString())
            Log.e("thisActivity",  thisActivity.toString())
            // The error handlers in this package compare against this exact message to skip their
            // toast, so any change must be mirrored there.
            throw Throwable("当前界面已改变")
        }
    }
}
