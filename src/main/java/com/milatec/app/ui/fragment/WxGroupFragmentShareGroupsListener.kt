/*
 * Dialog listener that replaces the fragment's group list with the ids of the selected groups,
 * then calls share().
 */
package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.ui.widget.SelectShareGroupsDialog

internal class WxGroupFragmentShareGroupsListener(
    val fragment: WxGroupFragment
) : SelectShareGroupsDialog.OnClickListener {
    override fun onClick(t: List<ShareableGroupsData.Group>) {
        // Cleared first so that earlier selections never linger.
        fragment.groups.clear()
        fragment.groups.addAll(t.filter { it.is_select }.map { it.id })
        fragment.share()
    }
}
