/*
 * Throws a Throwable with the screen-changed text when commonX.currentActivity differs from
 * thisActivity; unlike the other checks, it logs nothing first.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class `InitKt$553`<T>(
    private val thisActivity: MagicBaseActivity,
    private val function:(T)->Unit,
    private val isShowToast:Boolean,
    private val failFunction:()->Unit
):Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        if(commonX.currentActivity != thisActivity){
            //如果当前界面已改变，则抛出异常，不再处理逻辑
            throw Throwable("当前界面已改变")
        }
    }
}
