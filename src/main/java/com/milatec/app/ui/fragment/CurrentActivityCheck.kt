/*
 * Lets a response through only while the activity it was built with still equals
 * commonX.currentActivity; otherwise it logs both activities and throws a Throwable, whatever the
 * response contains.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheck<T>(private val thisActivity: BaseActivity, private val fragment: WxGroupFragment) :
    Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        if (
            !(thisActivity == commonX.currentActivity)
        ) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }

}
