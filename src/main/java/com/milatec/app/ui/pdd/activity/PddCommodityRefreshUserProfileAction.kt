/*
 * Aborts a response pipeline with a "当前界面已改变" throwable once another activity becomes current.
 */
package com.milatec.app.ui.pdd.activity

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

//检查界面是否已经改变
class PddCommodityRefreshUserProfileAction<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Rx routes this throwable to the subscriber's error callback.
        if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
    }
}
