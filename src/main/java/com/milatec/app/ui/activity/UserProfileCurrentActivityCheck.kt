/*
 * This is the same current-activity guard as SelfBuyCurrentActivityCheck, for user-profile
 * responses, but it throws without logging.
 */
package com.milatec.app.ui.activity

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1

class UserProfileCurrentActivityCheck <T>(private val thisActivity:MagicBaseActivity,
                                   private val isShowToast:Boolean)
    :Action1<ResponseWrapper<out T>>{
    override fun call(t:ResponseWrapper<out T>) {
        if(commonX.currentActivity!=thisActivity)
            throw Throwable("当前界面已改变")
    }
}
