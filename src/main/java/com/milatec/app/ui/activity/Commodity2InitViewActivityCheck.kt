/*
 * Aborts handling of a response when thisActivity is no longer commonX.currentActivity, throwing a
 * Throwable whose message the error handlers here match to skip their toast.
 */
package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

//当跳转后退出当前页的情况 //Activity监控 thisActivity 和 currentActivity
//第一次接收——Activity监控
internal class Commodity2InitViewActivityCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: Commodity2Activity
) : Action1<ResponseWrapper<out T>> {
    //第一次接收——Activity监控
    override fun call(t: ResponseWrapper<out T>) {
        // A null currentActivity also counts as changed and throws.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
        return
    }
}
