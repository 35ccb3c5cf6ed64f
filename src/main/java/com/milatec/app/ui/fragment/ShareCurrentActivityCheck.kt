/*
 * This Rx action stops processing when the app's current activity is no longer the activity given
 * at construction. It logs both activities and throws a Throwable, and it ignores the response
 * itself.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ShareCurrentActivityCheck<T>(private val thisActivity: BaseActivity,
                                   private val friendFragment: FriendFragment) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
