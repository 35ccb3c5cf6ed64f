/*
 * Checks, before a profile response is handled, that the requesting activity is still the one in
 * front; otherwise it throws, which moves the stream to its error path.
 */
package com.milatec.app.ui.activity

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.data_transfer_object.UserProfileData

class CurrentActivityGuard<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean): Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity!= thisActivity){
            // The profile error handler matches this exact message to keep its toast silent.
            throw Throwable("当前界面已改变")
        }
    }
}

// CommodityActivity.refreshUserProfile: the doOnNext step of the profile request.
internal fun actionNoProgressNext(thisActivity: MagicBaseActivity, isShowToast: Boolean) =
    CurrentActivityGuard<UserProfileData>(thisActivity, isShowToast)
