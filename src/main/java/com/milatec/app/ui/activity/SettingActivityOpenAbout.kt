/*
 * Opens AboutActivity on a click, ignoring clicks within 500 ms of the last accepted one.
 * ViewX.touchTime is shared, so a recent click on any view also blocks this.
 */
package com.milatec.app.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SettingActivity.openAbout(clickedView:View){
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        startActivity<AboutActivity>()
    }
}
