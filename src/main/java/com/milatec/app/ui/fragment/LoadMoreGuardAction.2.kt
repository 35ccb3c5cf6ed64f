package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Runs before the success action. Throwing here sends the response to the error action instead.
 */
class LoadMoreGuardAction<T>(
    private val activity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val outer: LoadMoreAction
) : Action1<ResponseWrapper<out T>> {

    // Aborts the chain when the user has left the screen that made the request
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            // This text must match exactly what LoadMoreErrorAction filters, or it shows as a
            // toast.
            throw Throwable("当前界面已改变")
        }
    }
}
