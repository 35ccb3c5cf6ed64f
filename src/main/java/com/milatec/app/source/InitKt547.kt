/*
 * Checks each response against the global commonX.currentActivity; when it is still thisActivity,
 * the check returns without reading the response.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class `InitKt$547`<T>(
    private val thisActivity: MagicBaseActivity,
    private val function:(T)->Unit,
    private val failFunction:()->Unit
):Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        if(commonX.currentActivity != thisActivity){
            //如果当前界面已改变，则抛出异常，不再处理逻辑
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // The error actions here skip their toast for exactly this message.
            throw Throwable("当前界面已改变")
        }
    }
}
