/*
 * Same check as the update guard: it throws the screen-changed Throwable when thisActivity is no
 * longer commonX.currentActivity, which diverts the unbind request's Rx chain to its error
 * callback.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

//界面已切换时抛出异常，中断后续处理
class UnbindRequestGuard<T>(private val thisActivity: BaseActivity, private val owner: SettingActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(response:ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
