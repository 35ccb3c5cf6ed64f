/*
 * Debounced confirm action for a MaterialShareActivity host that replaces the activity's groups
 * with the ids of groups marked selected in the companion adapter, then calls share. The companion
 * dialog is dismissed whenever the 500 ms gap check passes, whatever the host type.
 */
package com.milatec.app.ui.widget

import android.app.Activity
import android.view.View

import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.ui.activity.MaterialShareActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class SelectShareGroupsDialogShowLambda2 constructor(private val view: View,
                                                       private val data: List<ShareableGroupsData.Group>,
                                                       private val context: Activity) {
    operator fun invoke() {

        // ignore clicks that follow the previous one within 500 ms
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // The view id and time go into the shared ViewX state, so this click also blocks other
            // debounced handlers for 500 ms.
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            if (context is MaterialShareActivity) {
                context.groups.clear()
                // Only the ids of selected groups are kept, in adapter order.
                context.groups.addAll(SelectShareGroupsDialog.adapter.allData.filter{it.is_select}.map{it.id})
                context.share()
            }
            SelectShareGroupsDialog.dismiss()
        }
    }
}
