/*
 * Holds product items plus float next and total values, all defaulting to empty or zero.
 */
package com.milatec.app.data_transfer_object

data class RecommendProductListData(
    val items: List<CommonProductData> = listOf(),
    val next: Float = 0f,
    val total: Float = 0f,
)
