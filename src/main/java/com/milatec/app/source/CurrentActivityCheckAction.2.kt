package com.milatec.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * @description 判断当前是否处于请求接口的页面，避免活动销毁了还有回调
 */
class CurrentActivityCheckAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val isShowToast: Boolean, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    /**
     * Aborts the chain once another activity is current, so later callbacks never reach a page the
     * user left.
     */
    override fun call(response: ResponseWrapper<out T>?) {
        try {
            // A Throwable, not an Exception, so the catch below does not take it and it leaves
            // call.
            if (commonX.currentActivity!=thisActivity) throw Throwable("当前界面已改变")
        } catch (e: Exception) {
            throw e
        }
    }
}
