/*
 * Checks each response against the activity that started the request, and throws when another
 * activity is now current. The failure handlers match the exact message thrown here and skip their
 * toast for it.
 */
package com.milatec.app.ui.fragment

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class CommandDataGuard<T>(private val thisActivity:BaseActivity, val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        //如果当前Activity不是发起请求时的那个Activity，那就终止上游数据分发
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity","${commonX.currentActivity}")
            Log.e("thisActivity","${thisActivity}")
            // This text must stay identical to the one the failure handlers compare with, or they
            // will toast it.
            throw Throwable("当前界面已改变")
        }

    }
}
