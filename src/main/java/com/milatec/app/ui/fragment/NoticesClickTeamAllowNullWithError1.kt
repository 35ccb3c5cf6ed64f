/*
 * Acts as an RxJava guard for a response stream. It throws when the captured activity is no longer
 * commonX.currentActivity, and unlike the other guards it logs nothing first.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class NoticesClickTeamAllowNullWithError1<T>(
    @Suppress("LocalVariableName", "PropertyName") private val `thisActivity`: BaseActivity,
    @Suppress("LocalVariableName", "PropertyName") private val `isSearch`: Boolean,
    @Suppress("LocalVariableName", "PropertyName") private val `fragment`: NoticesFragment, `this`: NoticesFragment, `isErrorOccur`: NoticesFragment
): Action1<ResponseWrapper<out T>> {

    override fun call(res: ResponseWrapper<out T>) {
            if (commonX.currentActivity != thisActivity) {
                // The error handlers match this exact text to skip their toast, so changing it
                // makes the error visible to the user.
                throw Throwable("当前界面已改变")
            }
        }
}
