package com.milatec.app.ui.fragment

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.data_transfer_object.SuperSearchData

internal class SuperSearchActivityGuard<T>(private val thisActivity: MagicBaseActivity,  isShowToast:Boolean ,private val fragment: SuperSearchFragment) : Action1<ResponseWrapper<T>> {
    // Aborts the chain when the user has left the screen that started the request
    override fun call(t: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) {
            // The error handlers compare against this exact message to suppress their toast.
            throw Throwable("当前界面已改变")
        }
    }

}

// SuperSearchFragment.superSearch: the doOnNext step of the keyword search.
internal fun noProgressDoOnNext(thisActivity: MagicBaseActivity, isShowToast: Boolean, fragment: SuperSearchFragment) =
    SuperSearchActivityGuard<SuperSearchData>(thisActivity, isShowToast, fragment)
