package com.milatec.app.ui.fragment

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.data_transfer_object.SearchData

internal class SearchActivityGuard<T>(private val thisActivity: BaseActivity,  isSearch: Boolean, private val fragment: SuperSearchFragment, fragmentCopy1: SuperSearchFragment, fragmentCopy2: SuperSearchFragment) : Action1<ResponseWrapper<T>> {

    // Aborts the chain when the user has left the screen that started the request
    override fun call(t: ResponseWrapper<T>?) {
        if (commonX.currentActivity != thisActivity) {
            // This message must match the string the error actions compare against. If it differs,
            // they show it as a toast.
            throw Throwable("当前界面已改变")
        }
    }

}

// SuperSearchFragment.search: the doOnNext step of the link search.
internal fun allowNullWithErrorDoOnNext(thisActivity: BaseActivity, isSearch: Boolean, fragment: SuperSearchFragment, fragmentCopy: SuperSearchFragment) =
    SearchActivityGuard<SearchData>(thisActivity, isSearch, fragment, fragmentCopy, fragmentCopy)
