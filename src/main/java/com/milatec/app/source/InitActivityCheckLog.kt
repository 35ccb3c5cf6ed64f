/*
 * An RxJava action for response wrappers that only checks the activity it was built for is still
 * commonX.currentActivity, logging both activities and throwing when they differ.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitActivityCheckLog<T>(private val thisActivity:MagicBaseActivity, private val function:(T)->Unit, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // Error handlers here compare against this exact message to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
