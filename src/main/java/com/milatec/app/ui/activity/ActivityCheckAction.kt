/*
 * Aborts an Rx response stream with an error when the activity that started the request is no
 * longer the current activity, so that later handlers never act on a screen that has left the
 * foreground.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckAction<T>(private val thisActivity: MagicBaseActivity, private val outer: CommodityPurchaseOnClick) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$thisActivity")
            // CommandErrorAction compares against this exact message to suppress its toast, so
            // both texts must stay identical.
            throw Throwable("当前界面已改变")
        }
    }

}
