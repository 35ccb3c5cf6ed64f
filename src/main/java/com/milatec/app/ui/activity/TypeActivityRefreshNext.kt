/*
 * Runs on each refresh response before the success action and throws when commonX.currentActivity
 * is no longer this activity, so RxJava skips the success action and routes this message to
 * TypeActivityRefreshError.
 */
package com.milatec.app.ui.activity

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class TypeActivityRefreshNext<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: TypeActivityRefresh) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
