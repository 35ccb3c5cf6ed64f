/*
 * On a popup click, passes portal.popup to doOpener, called on the object three parent links above
 * the success action's outer.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.ui.widget.PopUpDialog
import com.milatec.app.util.doOpener

class RefreshPopupClickListener(

private val portal: PortalData,
private val outer: RefreshSuccessAction<*>,
) : PopUpDialog.OnClickListener {

    override fun click() {
        outer.outer.parent.parent.parent.doOpener(
            portal.popup)
    }
}
