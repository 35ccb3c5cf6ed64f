/*
 * Checks each response against the activity that made the request: when the app's current activity
 * is no longer thisActivity it logs both and throws; otherwise it does nothing.
 */
package com.milatec.app.ui.adapter

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CommonViewHolderActivityGuard<T>(val thisActivity: MagicBaseActivity,
                                    val applyActivity: BaseActivity,
                                    val request: CommonViewHolderRequest): Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$thisActivity")
            // CommonViewHolderErrorHandler matches this exact message and skips its toast, so both
            // strings must stay identical.
            throw Throwable("当前界面已改变")

        }
    }
}
