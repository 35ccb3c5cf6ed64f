/*
 * RxJava Action1 that ignores the response and throws a Throwable when commonX.currentActivity
 * differs from thisActivity, so the stream ends with an error.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshShareTemplateGuard<T>(
    val thisActivity: MagicBaseActivity,
    val isShowToast: Boolean,
    val action: RefreshListSuccessAction<*>
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity)
            throw Throwable("当前界面已改变")
    }
}
