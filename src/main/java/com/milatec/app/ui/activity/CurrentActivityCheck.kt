/*
 * On each response this throws if the app's current activity is no longer the one passed in; the
 * response value itself is never read.
 */
package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.fragment.OnSingleClickAction

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheck<T>(var thisActivity:MagicBaseActivity,var owner: OnSingleClickAction? = null):Action1<ResponseWrapper<out T?>>{
    override fun call(t: ResponseWrapper<out T?>) {
        if (commonX.currentActivity!=thisActivity){
            Log.e("currentActivity","${commonX.currentActivity}")
            Log.e("thisActivity",thisActivity.toString())
            // Both activities are logged first, so a mismatch can be traced from the log.
            throw Throwable("当前界面已改变")
        }
    }

}
