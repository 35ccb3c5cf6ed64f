/*
 * Carries three mutable URL strings, each defaulting to an empty string.
 */
package com.milatec.app.data_transfer_object

data class SnsImgData(
        var url1:String="",
        var url2:String="",
        var url3:String="",
)
