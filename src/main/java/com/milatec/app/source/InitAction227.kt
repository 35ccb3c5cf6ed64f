/*
 * Guards a response by throwing when commonX.currentActivity differs from thisActivity, after
 * logging both values; the response itself is never read.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 当前界面已不是thisActivity时抛出异常
 */
class InitAction227<F>(private val thisActivity:BaseActivity,private val function:(F?)->Unit,private val failFunction:(F?)->Unit) :
    Action1<ResponseWrapper<out F>> {
    override fun call(t: ResponseWrapper<out F>) {
        if(commonX.currentActivity!=thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // The error actions in this package treat this message as a screen change and show no
            // toast.
            throw (Throwable("当前界面已改变"))
        }
    }
}
