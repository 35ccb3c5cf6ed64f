package com.milatec.app.data_transfer_object

/**
 * type is var, so unlike item it can change after construction.
 */
data class SearchData (
    val item: CommonProductData = CommonProductData(),
    var type: String = "",
    /**
     * How the product can be paid, e.g. "qrCode" (read by the notice list's product click).
     */
    val payFlags: List<String> = emptyList(),
)
