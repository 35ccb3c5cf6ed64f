/*
 * Rx step that aborts a response chain by throwing when the activity that started the request is
 * no longer commonX.currentActivity.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

//界面已切换时抛出异常，中断后续处理
class CheckUpdateCurrentActivityGuard<T>(private val thisActivity: MagicBaseActivity, private val settingActivity: SettingActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(response:ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handler matches this exact message to stay silent, so keep both strings
            // identical.
            throw Throwable("当前界面已改变")
        }
    }
}
