package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.ui.widget.PopUpDialog
import com.milatec.app.util.doOpener

class RefreshPopupClickListener(

private val portal: PortalData,
private val outer: RefreshPopupAction,
) : PopUpDialog.OnClickListener {

    /**
     * Opens portal.popup using the object reached five outer links up.
     */
    override fun click() {
        doOpener(

            outer.outer.outer.outer.outer,
            portal.popup)
    }
}
