/*
 * Fills an Anko alert asking whether to push an already pushed product again. Declining runs
 * NotNowListener, which does nothing, and confirming runs ResharePositiveListener.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class ReshareAlert(val fragment: WxGroupFragment):(AlertBuilder<out DialogInterface>)->Unit{
    override fun invoke(builder:AlertBuilder<out DialogInterface>){
        with(builder){
            title="您已经推送过此商品，确定要再次推送吗？"
            negativeButton("暂时不了",NotNowListener)
            // Passes this alert so the listener can reach the fragment through it.
            positiveButton("再次推送",ResharePositiveListener(this@ReshareAlert))
        }
    }
}
