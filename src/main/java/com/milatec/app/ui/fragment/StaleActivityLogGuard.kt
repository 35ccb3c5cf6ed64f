/*
 * Used in ProfileRefreshHandler's doOnNext, it throws when the current activity is not
 * thisActivity. RxJava then diverts the profile response to RefreshErrorHandler.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class StaleActivityLogGuard<T>(private val thisActivity: BaseActivity, private val owner: ProfileRefreshHandler<*>) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // Both activities are logged before throwing, so the mismatch can be seen in logcat.
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
