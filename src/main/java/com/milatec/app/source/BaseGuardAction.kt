/*
 * Guards a response against a screen change. When commonX.currentActivity is not the activity that
 * made the request, it logs both activities and throws. The message it throws is the one
 * BaseErrorSecondAction checks for so that it skips its toast.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class BaseGuardAction<T>(val thisActivity: BaseActivity,
                         val function: (T?) -> Unit,
                         val failFunction: (ResponseWrapper<T?>) -> Unit,
                         val shouldShowProgressDialog:Boolean,
                         val errorFunction:(Throwable?)->Unit):Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        // When the activities match, nothing is done with the wrapper.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
