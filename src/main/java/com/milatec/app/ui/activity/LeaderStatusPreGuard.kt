/*
 * Guards a leader-status response: if the current activity is no longer the requesting one, it
 * throws, so Rx delivers an error to the subscription instead of the success callback.
 */
package com.milatec.app.ui.activity

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

//检查当前界面是否被改变
internal class LeaderStatusPreGuard<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshResponseAction<*>) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }

}
