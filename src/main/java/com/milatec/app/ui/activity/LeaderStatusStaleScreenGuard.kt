package com.milatec.app.ui.activity

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LeaderStatusStaleScreenGuard<T>(
    private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean,
    private val outer: ProductRefreshHandler<*>
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // Drop the response once the user has left the screen that requested it
        if (commonX.currentActivity != thisActivity)
            // Throwing ends the stream with an error. The error handlers match this exact message
            // to stay silent, so the two strings must stay identical.
            throw Throwable("当前界面已改变")
    }
}
