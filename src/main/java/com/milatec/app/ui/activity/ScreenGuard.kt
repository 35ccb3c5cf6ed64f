/*
 * Checks that the activity which issued a refresh request is still the current one, throwing a
 * Throwable whose message RefreshErrorAction recognises and does not toast.
 */
package com.milatec.app.ui.activity

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

//检查当前界面是否被改变
internal class ScreenGuard<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshHandler) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
