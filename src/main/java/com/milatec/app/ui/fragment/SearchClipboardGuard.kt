/*
 * Aborts a clipboard search response by throwing when the activity that started it is no longer
 * current. SearchClipboardFailure matches the thrown message and skips both its toast and its
 * dialog for it.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class SearchClipboardGuard<T>(private val thisActivity:BaseActivity, private val isSearch: Boolean, private val owner:WxGroupFragment?, owner1: WxGroupFragment?, private val clipText: String?, owner2: WxGroupFragment?, private val clipText1: String?) : Action1<ResponseWrapper<T>> {
    /**
     * Only the current activity is checked; the response itself, which may be null, is never read.
     */
    override fun call(t: ResponseWrapper<T>?) {
        //如果当前Activity不是发起请求时的那个Activity，那就终止上游数据分发
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
