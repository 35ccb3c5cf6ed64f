package com.milatec.app.data_transfer_object

/**
 * One page of rebate products; next is the page number the server reports.
 */
data class FindData(
    val next: Long = 0,
    val list: List<CommonProductData> = listOf()
)
