package com.milatec.app.data_transfer_object

/**
 * MiscInfo 卖家其他信息
 */
data class MiscInfo constructor(
    val free_shipment: Boolean = false,
    val is_prepay: Boolean = false,
    val ratesum: Int = 0,
    val sales_count: Long = 0L,
    val shop_dsr: Int = 0,
    val slides: List<String> = listOf()
)
