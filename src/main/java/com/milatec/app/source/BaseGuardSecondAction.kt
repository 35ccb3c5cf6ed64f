/*
 * Works the same way as BaseGuardAction, but for ResponseWrapper<T> with a non-nullable type
 * argument. If the current activity is no longer thisActivity, it logs both and throws the
 * screen-changed message that BaseErrorSecondAction leaves silent.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class BaseGuardSecondAction<T>(val thisActivity: BaseActivity,
                         val function: (T?) -> Unit,
                         val failFunction: (ResponseWrapper<T?>) -> Unit,
                         val shouldShowProgressDialog:Boolean,
                         val errorFunction:(Throwable?)->Unit):Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // If the activity matches, the wrapper passes through untouched.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
