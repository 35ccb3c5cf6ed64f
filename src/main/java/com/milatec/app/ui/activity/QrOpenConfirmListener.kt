/*
 * Confirm callback for the QR dialog. It stores the scanned content as the shared state's url,
 * then opens MenuWebviewActivity with an empty "from" extra.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface
import com.milatec.app.source.state
import com.milatec.app.ui.MenuWebviewActivity
import org.jetbrains.anko.startActivity

internal class QrOpenConfirmListener(private val builder: QrResultDialogBuilder) : DialogAction {
    override fun invoke(dialog: DialogInterface) {
        state.url = builder.qrContent
        builder.activity.startActivity<MenuWebviewActivity>("from" to "")
    }

}
