/*
 * Rx step that checks whether commonX.currentActivity is still the given activity. If it is not,
 * the step throws, so the stream errors instead of delivering the response.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LoadMoreGuardAction<T>(private val activity: MagicBaseActivity,private val isShowToast:Boolean,
                                private val handler: LoadMoreAction) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity){
            throw Throwable("当前界面已改变")
        }
    }

}
