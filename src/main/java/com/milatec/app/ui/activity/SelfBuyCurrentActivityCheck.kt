/*
 * Guards a response stream: when commonX.currentActivity is no longer thisActivity, it logs both
 * activities and throws a Throwable whose message UserProfileErrorAction recognises and does not
 * toast.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyCurrentActivityCheck<T>(private val thisActivity: MagicBaseActivity,
                                             private val commodityActivity: Commodity2Activity)
    : Action1<ResponseWrapper<out T?>>{
    override fun call(t: ResponseWrapper<out T?>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
