/*
 * Debounced close action that dismisses the companion dialog reference if one is set. It shares
 * the ViewX timestamp with the other handlers, so any of them can suppress it.
 */
package com.milatec.app.ui.widget

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class SelectShareGroupsDialogSingleClick1 constructor(private val view: View) {
    operator fun invoke() {
        // ignore clicks that follow the previous one within 500 ms
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // Does nothing when the companion dialog is null.
            SelectShareGroupsDialog.dialog?.dismiss()
        }
    }
}
