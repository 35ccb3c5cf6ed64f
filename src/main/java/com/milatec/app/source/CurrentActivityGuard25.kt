/*
 * Checks, as an Rx Action1 on each ResponseWrapper, that commonX.currentActivity is still the
 * BaseActivity this guard was built with, and aborts the chain by throwing a Throwable when it is
 * not.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

//如果在网络请求过程中，界面发生了改变，则直接失败
class CurrentActivityGuard25<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (Any?) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(res: ResponseWrapper<T>) {
        //如果界面改变则合法性扩散成全链中断，逐级网络请求传输链都直接中断
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The message must match exactly the string ErrorHandler classes compare e.message
            // against, so that a screen change skips their toast.
            throw Throwable("当前界面已改变")//全链中断：在error_handler中被丢弃
        }
    }
}
