/*
 * Same front-activity check as ActivityCheckBase, but for a MagicBaseActivity. The response passes
 * through unread.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 只判断Activity
 */
class ActivityCheckMagic<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T?) -> Unit,// 成功函数
    private val failFunction: () -> Unit // 失败函数
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // commonX.currentActivity is shared global state, read when the response arrives rather
        // than when the request began.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())

            throw Throwable("当前界面已改变")
        }
    }

}
