/*
 * Guards a response for any MagicBaseActivity: when the current activity is no longer thisActivity
 * it logs both and throws the screen-changed message that the error actions recognise.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 当前界面已不是thisActivity时抛出异常
 */
class InitAction221<T,F : MagicBaseActivity>(private val thisActivity:F,private val function:(T?)->Unit,private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if(commonX.currentActivity!=thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw (Throwable("当前界面已改变"))
        }

    }
}
