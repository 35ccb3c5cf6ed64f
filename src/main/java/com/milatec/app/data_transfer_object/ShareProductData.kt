package com.milatec.app.data_transfer_object

/**
 * extra defaults to an empty string, so a missing value is never null.
 */
data class ShareProductData(
        val extra: String = ""
)
