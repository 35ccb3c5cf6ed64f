/*
 * Stateless dialog callback that ignores the dialog it receives and returns.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

internal object DismissListener:(DialogInterface)->Unit {
    override fun invoke(dialogInterface: DialogInterface) {}
}
