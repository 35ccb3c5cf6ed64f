/*
 * An Rx Action1 that checks each response it sees. It throws when commonX.currentActivity is no
 * longer the activity given at construction. SearchErrorAction recognises the thrown message and
 * leaves out its toast for this case.
 */
package com.milatec.app.ui

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class SearchCurrentActivityCheck<T>(private val thisActivity: BaseActivity,
                                    private val isSearch: Boolean,
                                    private val webActivity: CommonWebViewActivity
) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        //如果当前页面发生了变化
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // This text must match the string SearchErrorAction compares against exactly;
            // otherwise that action would toast it.
            throw Throwable("当前界面已改变")

        }
    }

}
