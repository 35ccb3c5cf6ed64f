/*
 * Debounced click handler on the material share screen that opens RecommendProductDetailActivity
 * with an "act" extra. Taps within 500 ms of the last accepted tap, tracked in the shared
 * ViewX.touchTime, are ignored.
 */
package com.milatec.app.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareDetailClick(val clicked:View,val activity:MaterialShareActivity) : () -> Unit {
    override fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            ViewX.touchTime = System.currentTimeMillis()

            activity.startActivity<RecommendProductDetailActivity>("act" to "素材")
        }
    }
}
