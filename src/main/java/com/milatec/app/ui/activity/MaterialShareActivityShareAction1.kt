/*
 * Rx response step that ignores the response itself and only checks that thisActivity is still
 * commonX.currentActivity; if not, it logs both activities and throws.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import kotlin.jvm.internal.Ref
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class MaterialShareActivityShareAction1<T>(private val thisActivity: BaseActivity, private val shareActivity: MaterialShareActivity, private val isShared: Ref.BooleanRef) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity == thisActivity) {
            //无操作
        } else {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // MaterialShareActivityShareError matches this exact message text and skips its toast.
            throw Throwable("当前界面已改变")
        }
    }
}
