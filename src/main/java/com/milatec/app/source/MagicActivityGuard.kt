/*
 * Guards MagicBaseActivity requests by throwing the screen-changed Throwable when
 * commonX.currentActivity is no longer thisActivity; otherwise it returns without logging or
 * touching the response.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class MagicActivityGuard<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (data: T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {

            throw Throwable("当前界面已改变")

        }

    }
}
