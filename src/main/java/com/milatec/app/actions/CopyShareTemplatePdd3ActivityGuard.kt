/*
 * Compares the globally tracked current activity with the one captured at construction; on a
 * mismatch it logs both and throws, so the rest of the chain does not run.
 */
package com.milatec.app.actions

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

// Aborts the response chain when the user has already left the requesting activity
class CopyShareTemplatePdd3ActivityGuard<T>(private val thisActivity: BaseActivity, private val functor:((CommandData)->Unit)) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // This exact message is what the error handlers compare against to skip their toast,
            // so the two strings must stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
