/*
 * Click handler for sharing. After the shared 500 ms ViewX debounce it records the tap and reports
 * a "share" event through activity.pushEvent. It then opens ShareActivity when NetSource.token is
 * set, or LoginMainActivity with action=logout when the token is empty.
 */
package com.milatec.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ActivityShareClick(private val clickedView: View,
                                   private val activity: Commodity2Activity) {
    suspend operator fun invoke(_base: CoroutineScope, view: View?) {
        // 500 毫秒内的重复点击忽略
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId =clickedView.id
        ViewX.touchTime=System.currentTimeMillis()

        // The event is pushed before the token check, so taps from logged-out users are reported
        // as well.
        activity.pushEvent("share")
        if (NetSource.token.isEmpty()) {
            // The ("action","logout") pair is passed to LoginMainActivity as an intent extra.
            activity.startActivity<LoginMainActivity>(Pair("action","logout"))

        } else {
            activity.startActivity<ShareActivity>()
        }
    }
}
