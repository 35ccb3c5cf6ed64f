/*
 * Checks that the activity which made a load-more request is still the current one before its
 * response is used, and throws if it is not.
 */
package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ClassifiedActivityLoadMoreCheck<T>(private val thisActivity:MagicBaseActivity,private val owner:ClassifiedActivity):Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        //页面已切换时中断后续处理
        if (commonX.currentActivity !=thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // ClassifiedActivityLoadMoreError matches this exact message and shows no toast for
            // it.
            throw Throwable("当前界面已改变")
        }
    }

}
