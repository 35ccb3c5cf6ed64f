/*
 * Shared no-op dialog handler, passed where a button needs an action.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

internal object CancelListener:(DialogInterface)->Unit{
    override fun invoke(dialogInterface:DialogInterface){

    }
}
