/*
 * Throws into the Rx chain when the activity that started a Refresh2Lambda request is no longer
 * commonX.currentActivity, so the response reaches the error handler instead of the result
 * handler.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class HomeTabRefresh2Guard<T>(private val thisActivity:MagicBaseActivity
                            , private val isShowToast:Boolean, private val owner: Refresh2Lambda):Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        //界面已切换时中断本次回调
        if (commonX.currentActivity!=thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
