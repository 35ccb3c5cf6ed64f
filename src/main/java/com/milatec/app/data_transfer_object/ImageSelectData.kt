package com.milatec.app.data_transfer_object

/**
 * An image of the share grid and whether it is ticked.
 */
data class ImageSelectData(
    var url: String = "",
    var isSelect: Boolean = false
)
