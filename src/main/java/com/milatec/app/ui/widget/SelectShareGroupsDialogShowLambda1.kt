/*
 * Debounced confirm action that copies the ids of selected groups from the companion adapter into
 * a share target and starts sharing. The target depends on the host. A ShareActivity counts only
 * when the fragment is a WxGroupFragment, and a MaterialShareActivity uses its own groups. The
 * companion dialog is dismissed afterwards in either case. For example, if three groups exist and
 * only the second has is_select set, groups becomes a one-element list holding that group's id.
 */
package com.milatec.app.ui.widget

import android.app.Activity
import android.view.View

import androidx.fragment.app.Fragment

import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.ui.activity.MaterialShareActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.fragment.WxGroupFragment

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class SelectShareGroupsDialogShowLambda1 constructor(private val view: View,
                                                       private val data: List<ShareableGroupsData.Group>,
                                                       private val context: Activity,
                                                       private val fragment: Fragment) {
    operator fun invoke() {

        // ignore clicks that follow the previous one within 500 ms
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // Recording the time here makes later clicks compare against this one: with touchTime
            // 1000, a click at 1300 gives 300 and is ignored, while one at 1500 gives 500 and
            // passes.
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            if (context is ShareActivity) {
                if (fragment is WxGroupFragment) {
                    // Clearing first keeps ids from an earlier confirm from piling up alongside
                    // the new selection.
                    fragment.groups.clear()
                    fragment.groups.addAll(SelectShareGroupsDialog.adapter.allData.filter{it.is_select}.map{it.id})
                    fragment.share()
                }
            } else if (context is MaterialShareActivity) {
                context.groups.clear()
                context.groups.addAll(SelectShareGroupsDialog.adapter.allData.filter{it.is_select}.map{it.id})
                context.share()
            }
            // Runs even when the host matches neither branch, so the dialog still closes without
            // sharing.
            SelectShareGroupsDialog.dismiss()
        }
    }
}
