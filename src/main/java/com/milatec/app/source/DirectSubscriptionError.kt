package com.milatec.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Shared error handler. It closes any progress dialog and logs the throwable's cause, or the
 * throwable itself when it has no cause.
 */
object DirectSubscriptionError : Action1<Throwable> {

    override fun call(e: Throwable?) {
        ProgressView.dismissProgress()
        NLog.e("okhttp_big_error", "${e?.cause ?: e}")
    }
}
