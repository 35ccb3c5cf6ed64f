package com.milatec.app.source

import android.util.Log
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

/**
 * 说明：Activity守卫，用于防止网络请求过慢，回调前用户已修改当前页面的情况
 */
class ActivityGuardAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    // Set by the secondary constructor; when set, call() runs that variant instead of the check
    // below (the primary constructor's fields are then unused).
    private var variant: Action1<ResponseWrapper<T?>>? = null

    /** The variant without isShowToast, which logs both activities before throwing. */
    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, failFunction: () -> Unit) :
        this(thisActivity, function, false, failFunction) {
        variant = Logging(thisActivity, function, failFunction)
    }

    /**
     * Throws when another Activity has become current, so this response is not handled further;
     * error actions recognise this message and skip their toast.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        variant?.let {
            @Suppress("UNCHECKED_CAST")
            it.call(wrapper as ResponseWrapper<T?>)
            return
        }
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

    private class Logging<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) :
        Action1<ResponseWrapper<T?>> {
        override fun call(wrapper: ResponseWrapper<T?>) {
            // Throwing reports the changed screen as an error; ErrorAction skips its toast only for
            // this exact message.
            if (commonX.currentActivity != thisActivity) {
                Log.e("currentActivity", commonX.currentActivity.toString())
                Log.e("thisActivity", thisActivity.toString())
                throw Throwable("当前界面已改变")
            }
        }
    }

}
