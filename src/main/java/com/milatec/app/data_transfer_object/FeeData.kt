package com.milatec.app.data_transfer_object

/**
 * Renewal fee for a month count, in fen (cents).
 */
data class FeeData(
    val price: Int = 0
)
