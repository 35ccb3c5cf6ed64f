/*
 * Acts as an RxJava guard for a response stream. While the captured activity is still
 * commonX.currentActivity it does nothing; otherwise it logs both activities and throws.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class NoticesClickTeamAllowNull1<T>(
    @Suppress("LocalVariableName", "PropertyName") private val `thisActivity`: BaseActivity,
    @Suppress("LocalVariableName", "PropertyName") private val `fragment`: NoticesFragment, `this`: NoticesFragment
): Action1<ResponseWrapper<out T>> {

    override fun call(res: ResponseWrapper<out T>) {
            if (commonX.currentActivity != thisActivity) {
                Log.e("currentActivity", commonX.currentActivity.toString())
                Log.e("thisActivity", thisActivity.toString())
                // This exact message is compared by the error handlers in this package, such as
                // NoticesClickTeamAllowNull3, which then skip their toast.
                throw Throwable("当前界面已改变")
            }
        }
}
