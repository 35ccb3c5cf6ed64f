/*
 * An RxJava Action1 that throws a screen-changed Throwable on a wrapped response whenever the
 * tracked current activity is not this activity.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt107<T>(
    private val thisActivity: MagicBaseActivity,
        private val function: (t: T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // The comparison uses reference identity between the two activities.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
