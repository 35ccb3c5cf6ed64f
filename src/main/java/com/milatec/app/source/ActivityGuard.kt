package com.milatec.app.source

import android.util.Log

import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Lets the response pass while thisActivity is current and throws otherwise.
 */
class ActivityGuard<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    // Set by the secondary constructors; when set, call() runs that variant instead of the check
    // below (the primary constructor's fields are then unused).
    private var variant: Action1<ResponseWrapper<T>>? = null

    /** The BaseActivity variant whose failFunction takes the wrapper. */
    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) :
        this(thisActivity, function, fun() {}) {
        variant = ForBaseActivity(thisActivity, function, failFunction)
    }

    /** The BaseActivity variant that also takes isSearch and an errorFunction. */
    constructor(thisActivity: BaseActivity, isSearch: Boolean, function: (data: T?) -> Unit,
                failFunction: (wrapper: ResponseWrapper<T>) -> Unit, errorFunction: (e: Throwable) -> Unit) :
        this(thisActivity, function, fun() {}) {
        variant = SearchAware(thisActivity, isSearch, function, failFunction, errorFunction)
    }

    override fun call(wrapper: ResponseWrapper<out T>) {
        variant?.let {
            @Suppress("UNCHECKED_CAST")
            it.call(wrapper as ResponseWrapper<T>)
            return
        }
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers compare against this exact text to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }

    private class ForBaseActivity<T>(private val thisActivity: BaseActivity,
                                     private val function: (T?) -> Unit,
                                     private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
        override fun call(t: ResponseWrapper<T>) {
            // Abort the chain once the user has left the screen that made the request
            if (commonX.currentActivity != thisActivity) {
                Log.e("currentActivity", commonX.currentActivity.toString())
                Log.e("thisActivity", thisActivity.toString())
                // ErrorHandler matches this exact text to suppress its toast, so this message and that
                // check must change together.
                throw  Throwable("当前界面已改变")
            }
        }
    }

    private class SearchAware<T>(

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
}
