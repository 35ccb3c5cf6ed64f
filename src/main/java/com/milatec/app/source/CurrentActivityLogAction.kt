/*
 * Rejects an Rx response whose screen is no longer current, by comparing commonX.currentActivity
 * with the captured activity and logging both. The response itself is never read.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CurrentActivityLogAction<T>(private val thisActivity: BaseActivity, private val function: (T)->Unit,private val failFunction:(T)->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(response: ResponseWrapper<out T>?) {
        try {
            if (commonX.currentActivity!=thisActivity){
                Log.e("currentActivity",commonX.currentActivity.toString())
                Log.e("thisActivity",thisActivity.toString())
                // The error actions below compare this exact message text to suppress their toast,
                // so any change must be made there too.
                throw Throwable("当前界面已改变")
            }
        } catch (e: Exception) {
            throw e
        }
    }
}
