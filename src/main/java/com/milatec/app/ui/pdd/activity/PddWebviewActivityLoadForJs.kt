package com.milatec.app.ui.pdd.activity

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

/**
 * Runs a request a web page made through the JS bridge ("request") and answers the page through
 * callback: a success as {status: true, data}, a failed status as the server's wrapper, an error
 * as {status: false, message}. The progress dialog shows only when the page asked for it.
 */
internal fun <T> Observable<ResponseWrapper<T>>.actionAllowNullForJs(thisActivity: BaseActivity,
                                                                   shouldShowProgressDialog: Boolean,
                                                                   callback: WVJBResponseCallback<Any>): Subscription {
    if (shouldShowProgressDialog) thisActivity.showProgressDialog()
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(PddWebviewActivityLoadForJsCurrentActivityCheckAction<T>(thisActivity, shouldShowProgressDialog, callback, callback, callback))
            .subscribe(PddWebviewActivityLoadForJsResponseAction<T>(thisActivity, shouldShowProgressDialog, callback, callback, callback),
                    PddWebviewActivityLoadForJsErrorAction<T>(thisActivity, shouldShowProgressDialog, callback, callback, callback))
}
