/*
 * Throws when commonX.currentActivity is not thisActivity, with the message that
 * RefreshErrorHandler treats as a silent, no-toast error.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class StaleActivityGuard<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: HomeTabOneFragment) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
