/*
 * Finishes the web view activity on a tap, behind the same shared 500 ms gate as the back and
 * reload handlers.
 */
package com.milatec.app.ui

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommonWebViewActivityCloseClick(private val view: View, private val activity: CommonWebViewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore clicks arriving within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // Updating the time before finishing means a quick second tap is ignored instead of
            // calling finish again.
            ViewX.touchTime = System.currentTimeMillis()
            handleClick()
        }
    }

    private fun handleClick() {
        activity.finish()
    }
}
