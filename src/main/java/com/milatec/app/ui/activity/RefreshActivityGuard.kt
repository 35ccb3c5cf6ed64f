/*
 * RxJava doOnNext step that aborts a response stream once the user has left the screen. If
 * commonX.currentActivity is not thisActivity, it logs both activities and throws, which sends the
 * stream to its error handler instead of onNext.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class RefreshActivityGuard<T>(private val thisActivity: MagicBaseActivity, private val settingActivity: SettingActivity) : Action1<ResponseWrapper<out T>> {

    override fun call(data: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
