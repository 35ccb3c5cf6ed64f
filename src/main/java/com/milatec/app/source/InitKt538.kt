/*
 * Checks that the activity given at construction is still commonX.currentActivity when a response
 * arrives, and otherwise logs both activities and throws a Throwable.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

@Suppress("UNCHECKED_CAST")
class InitKt538<T>(
    private val activity : BaseActivity, 
    private val function: (Any?) -> Unit,
    private val failFunction: (Any?) -> Unit,
    private val shouldShowProgressDialog : Boolean,
    private val errorFunction: (Any?) -> Unit): Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$activity")
            // This message text must stay identical to the string that InitKt540 and InitKt543
            // compare against, or they will show the error toast.
            throw Throwable("当前界面已改变")
        }
    }
}
