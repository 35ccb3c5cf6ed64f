/*
 * Throws a Throwable when commonX.currentActivity is no longer the activity captured at
 * construction, so the reply ends as an error instead of updating a screen the user left.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshMeDataGuard<T>(
    private val activity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val outer: RefreshSuccessAction<*>
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
