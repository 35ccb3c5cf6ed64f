/*
 * An Rx action that compares commonX.currentActivity with the screen that made the request and
 * throws a Throwable when they differ. The response wrapper itself isn't read.
 */
package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/** 网络请求返回结果前先判断当前界面是否已经改变
 */
public class Commodity2ActivityCurrentActivityCheck<T>(private val thisActivity: MagicBaseActivity,
                                       private val activity: Commodity2Activity
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // A reference comparison: any other screen in front, or a null current activity, counts as
        // a change.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
