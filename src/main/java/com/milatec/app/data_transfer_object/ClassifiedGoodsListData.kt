/*
 * Models one page of classified goods as a list of product entries plus a `next` value, with a
 * nested `Item` type describing a single product record.
 */
package com.milatec.app.data_transfer_object

/**
 * Every property has a default, so calling the constructor with no arguments gives an empty
 * `items` list and `next` equal to 0.
 */
data class ClassifiedGoodsListData(
    val items: List<CommonProductData> = listOf(),
    val next: Long = 0L,
) {
    /**
     * Each property defaults to an empty string, an empty list, zero or false. The exceptions are
     * `error` and `updated_time`, which each get a fresh `Any()`. Because `Any` compares by
     * identity, two default-built `Item`s are not equal under the data class `equals`.
     */
    data class Item(
        val activity_id: String = "",
        val activity_type: String = "",
        val commission_money: Long = 0L,
        val commission_rate: Long = 0L,
        val contents: List<Any> = listOf(),
        val coupon_finished_at: String = "",
        val coupon_picked: Long = 0L,
        val coupon_price: Long = 0L,
        val coupon_remain: Long = 0L,
        val coupon_remain_count: Long = 0L,
        val coupon_started_at: String = "",
        val coupon_total: Long = 0L,
        val error: Any = Any(),
        val has_pushed: Boolean = false,
        val id: String = "",
        val image: String = "",
        val images: List<String> = listOf(),
        val is_live: Boolean = false,
        val origin_price: Long = 0L,
        val price: Long = 0L,
        val product_id: Long = 0L,
        val provider: String = "",
        val push_content: String = "",
        val push_image: String = "",
        val sales_2hours_count: Long = 0L,
        val sales_count: Long = 0L,
        val shop_id: Long = 0L,
        val shop_name: String = "",
        val shop_type: String = "",
        val short_title: String = "",
        val tags: List<Any> = listOf(),
        val text: String = "",
        val title: String = "",
        val updated_time: Any = Any()
    )
}
