package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class FunctionClickTbGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val handler: FunctionClickHandler,
    private val fromStr:String
):Action1<ResponseWrapper<out T>>{
    /**
     * The message thrown here must stay identical to the text FunctionClickError and
     * FunctionClickTbError compare against. Otherwise this abort surfaces as a toast.
     */
    override fun call(t: ResponseWrapper<out T>?) {
        // Abort the chain when the user has left the requesting screen
        if(commonX.currentActivity!=thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
