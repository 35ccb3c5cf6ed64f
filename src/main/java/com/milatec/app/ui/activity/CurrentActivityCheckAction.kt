/*
 * Guards an Rx response without reading it. It throws a Throwable whenever commonX.currentActivity
 * is not the activity it was built with, which aborts handling of responses that arrive after the
 * user has left that screen.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class CurrentActivityCheckAction<T>(private val thisActivity: MagicBaseActivity, private val commodity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
