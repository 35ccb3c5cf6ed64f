package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.ui.widget.PopUpDialog
import com.milatec.app.util.doOpener

class PopUpOpenerClick(private val portal: PortalData, private val owner: ActionLambdaInner) : PopUpDialog.OnClickListener {
    override fun click() {
        // Runs the portal's popup opener against the object five owner links up.
        doOpener(owner.owner.owner.owner.owner, portal.popup)
    }
}
