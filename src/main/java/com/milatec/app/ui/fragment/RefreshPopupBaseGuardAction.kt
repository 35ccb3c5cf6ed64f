/*
 * Makes the same current-activity check as the other guards, but for a BaseActivity. A mismatch
 * logs both activities with Log.e and throws a Throwable, turning the reply into an error for the
 * stream.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class RefreshPopupBaseGuardAction<T>(
    private val activity: BaseActivity,
    private val outer: RefreshSuccessAction<*>
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",activity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
