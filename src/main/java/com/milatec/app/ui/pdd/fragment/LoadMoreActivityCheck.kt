/*
 * Throws when the current activity is no longer the one that started the load-more request;
 * LoadMoreErrorHandler matches this exact message to suppress its toast.
 */
package com.milatec.app.ui.pdd.fragment

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LoadMoreActivityCheck<T>(private val activity:MagicBaseActivity, private val isShowToast: Boolean, private val loadMore: LoadMoreAction):
    Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
