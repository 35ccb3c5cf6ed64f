/*
 * Holds one menu title string, which is empty when no value is given.
 */
package com.milatec.app.data_transfer_object

data class HomeMenuData (
    val title:String = ""
)
