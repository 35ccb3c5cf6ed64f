/*
 * Acts as an RxJava Action1 that checks whether a response is still wanted. If the app's current
 * activity is no longer the one passed in, it throws a Throwable, which ends the call before the
 * response is used.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class LoadMoreActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val loadMore: LoadMoreTask,
    loadMoreAgain: LoadMoreTask
) :
    Action1<ResponseWrapper<out T>?> {
    // aborts the response handling once the user has left the screen
    override fun call(wrapperT: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
