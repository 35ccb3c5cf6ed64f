/*
 * Guards an RxJava response callback for one activity: if the app's recorded current activity is
 * no longer thisActivity, it logs both activities and throws to abort the callback.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitActivityGuard349<T>(val thisActivity: MagicBaseActivity, val function: (T)->(Unit), val failFunction: ()->(Unit)) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        // 当前界面已切换，中断本次回调
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The throwable actions match this exact message and skip their toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
