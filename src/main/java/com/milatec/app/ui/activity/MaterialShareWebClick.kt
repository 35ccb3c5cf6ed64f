/*
 * Debounced click on the material share screen that opens CommonWebViewActivity, sharing the 500
 * ms ViewX.touchTime window. The user's yfd_settings_url is copied into the global state.url
 * first, while the intent itself carries only an empty "from" extra.
 */
package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareWebClick(val clicked:View,val activity:MaterialShareActivity) : () -> Unit {
    override fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            ViewX.touchTime = System.currentTimeMillis()

            state.url=state.userProfileData.yfd_settings_url
            activity.startActivity<CommonWebViewActivity>("from" to "")
        }
    }
}
