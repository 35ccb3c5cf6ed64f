/*
 * Logs an error's message and cause under tag onAction_, exactly as NoticesFragmentInitErrorLogA
 * does.
 */
package com.milatec.app.ui.fragment

import rx.functions.Action1
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object NoticesFragmentInitErrorLogB : Action1<Throwable> {
    override fun call(t: Throwable) {
        NLog.e("onAction_", "${(t).message}——【原因】——${(t).cause}")
    }
}
