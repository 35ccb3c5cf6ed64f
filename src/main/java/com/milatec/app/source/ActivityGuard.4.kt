package com.milatec.app.source

import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityGuard<T>(

        private val thisActivity: BaseActivity,

        /**
         * 为 true 时，游客状态不跳转登录页
         */
        private val isSearch: Boolean,

        /**
         * 正常返回数据
         */
        private val function: (data: T?) -> Unit,

        /**
         *  内部校验未成功
         */
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit,

        /**
         * 外层 throwable
         */
        private val errorFunction: (e: Throwable) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {

        // Throwing sends the stream to its error handler; the error handlers compare this exact
        // text and skip their toast.
        if (commonX.currentActivity != thisActivity) {

            throw Throwable("当前界面已改变")

        }

    }
}
