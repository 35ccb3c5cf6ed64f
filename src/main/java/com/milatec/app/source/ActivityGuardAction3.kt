/*
 * Throws a Throwable when the activity passed in is no longer commonX.currentActivity, and
 * otherwise returns without reading the wrapper.
 */
package com.milatec.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * 说明：Activity守卫，用于防止网络请求过慢，回调前用户已修改当前页面的情况
 */
class ActivityGuardAction3<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error actions in this package check for this exact message, so a stale screen
            // gets no toast.
            throw Throwable("当前界面已改变")
        }
    }

}
