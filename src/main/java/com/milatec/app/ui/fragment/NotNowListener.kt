/*
 * No-op handler used for ReshareAlert's negative button, so it only closes.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

internal object NotNowListener:(DialogInterface)->Unit{
    override fun invoke(dialogInterface:DialogInterface){}
}
