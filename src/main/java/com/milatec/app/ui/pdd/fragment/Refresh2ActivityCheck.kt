/*
 * Throws when commonX.currentActivity is no longer the activity given at construction, so a
 * response that arrives after the user has left ends on the error path instead of updating views.
 */
package com.milatec.app.ui.pdd.fragment

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class Refresh2ActivityCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val action: Refresh2Action
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        /*拦截，判断当前页是否已经改变，是则抛异常*/
        if (commonX.currentActivity != thisActivity)
            // Refresh2ErrorHandler compares this exact message to skip its toast, so change both
            // together.
            throw Throwable("当前界面已改变")

    }
}
