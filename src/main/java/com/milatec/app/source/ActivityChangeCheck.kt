/*
 * Acts as an RxJava Action1 step that aborts a response pipeline by throwing when
 * commonX.currentActivity is no longer the activity captured at construction.
 */
package com.milatec.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityChangeCheck<T>(private val thisActivity: MagicBaseActivity,
                             private val function: (T) -> Unit,var isShowToast:Boolean,
                             private  val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
            // Compares references, so a different instance of the same activity class also counts
            // as a change.
            if (commonX.currentActivity != thisActivity){
                throw Throwable("当前界面已改变")
            }
    }
}
