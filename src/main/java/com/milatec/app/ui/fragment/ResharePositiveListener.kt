/*
 * Confirm action for ReshareAlert that sets is_shared_alert on the owner's fragment before calling
 * share().
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

internal class ResharePositiveListener(private val owner:ReshareAlert):(DialogInterface)->Unit{
    override fun invoke(dialogInterface:DialogInterface){
        owner.fragment.is_shared_alert=true
        owner.fragment.share()
    }
}
