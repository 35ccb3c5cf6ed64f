/*
 * Checks that the activity which started a load-more request is still commonX.currentActivity. If
 * it is not, it throws a Throwable whose message LoadMoreErrorAction recognises and leaves silent.
 */
package com.milatec.app.ui.activity

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

import com.milatec.app.source.ResponseWrapper

class LoadMoreGuardAction<T>(
    private val thisActivity: MagicBaseActivity
    , private val isShowToast: Boolean
    , private val handler: TypeActivityLoadMore
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != this.thisActivity) {//当前界面已切换时中断后续处理
            throw  Throwable("当前界面已改变")
        }
    }

}
