/*
 * Runs in doOnNext ahead of the system-notice success callback. When commonX.currentActivity is no
 * longer the activity that sent the request, it logs both activities and throws, and RxJava turns
 * that into an error so the list is not updated.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 当前显示的页面已不是发起请求的页面时，抛出异常中断后续处理
 */
internal class NoticesRefreshSystemGuard<T>(
    private val activity: BaseActivity,
    private val refresh: NoticesRefreshAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=activity){
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", activity.toString())
            throw  Throwable("当前界面已改变")
        }
    }
}
