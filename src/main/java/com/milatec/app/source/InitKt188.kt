/*
 * Guards a response by comparing the BaseActivity given at construction with
 * commonX.currentActivity: on a mismatch call logs both activities and throws, and on a match it
 * does nothing.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt188<T> (activity:BaseActivity,function:(T?)->Unit,failFunction:(ResponseWrapper<out T>)->Unit): Action1<ResponseWrapper<out T>> {
    val thisActivity=activity

    val function:(T?)->Unit=function

    val failFunction:(ResponseWrapper<out T>)->Unit=failFunction

    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // InitKt190 and InitKt193 compare against this exact message and show no toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
