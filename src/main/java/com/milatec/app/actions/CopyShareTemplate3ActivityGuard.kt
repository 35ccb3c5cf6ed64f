/*
 * Throws to abort response handling when commonX.currentActivity is no longer the activity that
 * made the request; it only checks the screen and never reads the response.
 */
package com.milatec.app.actions

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CopyShareTemplate3ActivityGuard<T>(private val thisActivity: BaseActivity, private val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Abort the chain when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "" + commonX.currentActivity)
            Log.e("thisActivity", "" + thisActivity)
            // This text must match the literal that CopyShareTemplate3ErrorHandler compares
            // against, or the abort would show up as a toast.
            throw Throwable("当前界面已改变")
        }
    }

}
