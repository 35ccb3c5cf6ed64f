/*
 * Guards a response by comparing the activity given at construction with commonX.currentActivity:
 * on a mismatch call logs both activities and throws, and on a match it does nothing.
 */
package com.milatec.app.source

import android.util.Log
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class InitKt185<T> (activity:MagicBaseActivity,function:(T)->Unit,failFunction:()->Unit): Action1<ResponseWrapper<out T>> {
    val thisActivity=activity

    val function:(T)->Unit=function

    val failFunction:()->Unit=failFunction

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // InitKt187, InitKt190 and InitKt193 compare against this exact message and show no
            // toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
