/*
 * Keeps a refresh reply from reaching a screen the user has left. If commonX.currentActivity is no
 * longer this activity, both activities are logged and a Throwable is thrown, which ends the
 * RxJava stream with that error.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshGuardAction<T>(
    private val activity: MagicBaseActivity,
    private val outer: RefreshHandler
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",activity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
