/*
 * Guard run in doOnNext: a reply passes on only while its activity is still the current one;
 * otherwise the thrown Throwable goes to the error action, which matches this message and skips
 * its toast.
 */
package com.milatec.app.ui.activity

import android.view.View

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Commodity2ActivityRefreshDoOnNext<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean,
                                            private val headerView: View, private val function: Commodity2ActivityRefreshHeaderFunction) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity == activity)
        else throw Throwable("当前界面已改变")
    }
}
