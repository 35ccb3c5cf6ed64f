/*
 * The same guard as RefreshActionNoProgress10, but it holds a RefreshAction2 parent;
 * RefreshAction2 places it before RefreshAction2Success on the product request.
 */
package com.milatec.app.ui.fragment

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshActionNoProgress11Check<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val parent: RefreshAction2<*>):Action1<com.milatec.app.source.ResponseWrapper<out T>>{
    override fun call(t: com.milatec.app.source.ResponseWrapper<out T>) {
        // Abort the chain once the user has left this screen
        if (commonX.currentActivity != thisActivity) {
            // RxJava routes this throw to onError, so RefreshAction2Failure receives it, matches
            // this text and shows no toast.
            val thr = "当前界面已改变"
            throw Throwable(thr)
        }
    }
}
