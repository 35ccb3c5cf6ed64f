/*
 * When the popup dialog is clicked, passes portal.popup to doOpener on the owner's outer.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.ui.widget.PopUpDialog
import com.milatec.app.util.doOpener

class PopUpOpenerClick(private val portal: PortalData, private val owner: HomeTabOneFragmentRefreshResultAction<*>) : PopUpDialog.OnClickListener {
    override fun click() {
        owner.outer.doOpener(portal.popup)
    }
}
