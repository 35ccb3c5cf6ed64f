/*
 * Holds ranking results as Kotlin data classes: the outer class wraps a list of CommonProductData
 * records. Nested Item is a flat record of product, price, coupon, commission, sales and shop
 * fields, each with a default value.
 */
package com.milatec.app.data_transfer_object

/**
 * The items list defaults to empty, so RankingData() has zero items instead of null.
 */
data class RankingData(
    val items: List<CommonProductData> = emptyList()
) {
    /**
     * Every field has a default, so Item() needs no arguments: strings default to empty, numbers
     * to zero, lists to empty and flags to false. The error and updated_time fields each get a new
     * Any().
     */
    data class Item(
        val activity_id: String = "",
        val activity_type: String = "",
        val commission_money: Int = 0,
        val commission_rate: Float = 0F,
        val contents: List<Any> = emptyList(),
        val coupon_finished_at: String = "",
        val coupon_picked: Int = 0,
        val coupon_price: Int = 0,
        val coupon_remain: Int = 0,
        val coupon_remain_count: Int = 0,
        val coupon_started_at: String = "",
        val coupon_total: Int = 0,
        val error: Any = Any(),
        val has_pushed: Boolean = false,
        val id: String = "",
        val image: String = "",
        val images: List<String> = emptyList(),
        val is_live: Boolean = false,
        val origin_price: Int = 0,
        val price: Int = 0,
        val product_id: Int = 0,
        val provider: String = "",
        val push_content: String = "",
        val push_image: String = "",
        val sales_2hours_count: Int = 0,
        val sales_count: Int = 0,
        val shop_id: Long = 0L,
        val shop_name: String = "",
        val shop_type: String = "",
        val short_title: String = "",
        val tags: List<Any> = emptyList(),
        val text: String = "",
        val title: String = "",
        val updated_time: Any = Any()
    )
}
