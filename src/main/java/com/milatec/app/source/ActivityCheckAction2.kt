/*
 * Acts as a guard step in a response stream: when commonX's current activity is no longer the one
 * passed in, it logs both and throws, and otherwise returns without touching the wrapper.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 该action需传入当前页面的baseactivity
 * 判断当前页面是否已改变，若未改变，正常执行后续流程，改变则抛出异常，停止执行
 */
class ActivityCheckAction2<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if(commonX.currentActivity != thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // The error handler classes match this exact message and skip their toast for it.
            throw Throwable("当前界面已改变")
        }
    }

}
