/*
 * Runs the same check as LoadMoreGuard for a SelectionRefresh. When another activity has become
 * current, it logs both and throws, which turns the response into an error for the subscriber.
 */
package com.milatec.app.ui

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshGuard<T>(private val thisActivity: MagicBaseActivity, private val owner: SelectionRefresh) :
    Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity ) {
            Log.e("currentActivity", commonX.currentActivity.toString() )
            Log.e("thisActivity", thisActivity.toString() )
            throw Throwable("当前界面已改变")
        }
    }


}
