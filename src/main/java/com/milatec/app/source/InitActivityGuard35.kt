/*
 * Guards an RxJava response callback for one activity: if the app's recorded current activity is
 * no longer thisActivity, it logs both activities and throws to abort the callback.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitActivityGuard35<T>(val thisActivity: BaseActivity, val isSearch: Boolean, val function: (T?)->(Unit), val failFunction: (ResponseWrapper<T>)->(Unit)) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // 当前界面已切换，中断本次回调
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The throwable actions match this exact message, so this abort shows no error toast.
            throw Throwable("当前界面已改变")
        }
    }

}
