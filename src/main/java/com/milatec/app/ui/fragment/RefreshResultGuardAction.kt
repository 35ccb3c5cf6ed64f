/*
 * Throws a Throwable when a reply arrives after commonX.currentActivity has moved away from the
 * captured activity, using the same equality check as every guard here.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshResultGuardAction<T>(
    private val activity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val outer: RefreshAction2Success<*>
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
