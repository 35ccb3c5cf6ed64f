/*
 * Guards an Rx response stream for a MagicBaseActivity: when it is no longer
 * commonX.currentActivity, call logs both activities and throws; otherwise nothing is done.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt469<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val failFunction: ()->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        //當前界面已被改變時拋出異常，中斷後續處理
        if (thisActivity != commonX.currentActivity) {

            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error actions skip their toast when they see this message.
            throw Throwable( "当前界面已改变")
        }
    }
}
