/*
 * Holds one page of product results: a list of CommonProductData entries together with the next,
 * list_id and search_id strings and a total count. Item, nested inside, describes a single product
 * record.
 */
package com.milatec.app.data_transfer_object

/**
 * Every parameter has a default, so the JVM class also gets a parameterless constructor. Because
 * items is a MutableList, code holding this object can add or remove entries in place.
 */
data class ProductData(
    val items: MutableList<CommonProductData> = mutableListOf(),
    val next: String = "",
    val list_id: String = "",
    val search_id: String = "",
    val total: Int = 0
) {
    /**
     * Item's error and updated_time fields, and the elements of contents and tags, are typed Any,
     * so their shape is not fixed here. Each field defaults to an empty string or list, zero,
     * false, or a fresh Any() when not supplied.
     */
    data class Item(
        val activity_id: String = "",
        val activity_type: String = "",
        val commission_money: Long = 0,
        val commission_rate: Long = 0,
        val contents: List<Any> = listOf(),
        val coupon_finished_at: String = "",
        val coupon_picked: Long = 0,
        val coupon_price: Long = 0,
        val coupon_remain: Long = 0,
        val coupon_remain_count: Long = 0,
        val coupon_started_at: String = "",
        val coupon_total: Long = 0,
        val error: Any = Any(),
        val has_pushed: Boolean = false,
        val id: String = "",
        val image: String = "",
        val images: List<String> = listOf(),
        val is_live: Boolean = false,
        val origin_price: Long = 0,
        val price: Long = 0,
        val product_id: Long = 0,
        val provider: String = "",
        val push_content: String = "",
        val push_image: String = "",
        val sales_2hours_count: Long = 0,
        val sales_count: Long = 0,
        val shop_id: Long = 0,
        val shop_name: String = "",
        val shop_type: String = "",
        val short_title: String = "",
        val tags: List<Any> = listOf(),
        val text: String = "",
        val title: String = "",
        val updated_time: Any = Any()
    )
}
