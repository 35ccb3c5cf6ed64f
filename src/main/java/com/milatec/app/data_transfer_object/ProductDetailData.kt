/*
 * Holds product detail data in immutable value classes. The outer class wraps one
 * CommonProductData, and the nested Item, with its Content type, lists a product's price, coupon,
 * commission, shop and push fields. Every property has a default, so each class can be built with
 * no arguments.
 */
package com.milatec.app.data_transfer_object

/**
 * When no argument is given, item is a fresh CommonProductData built with its own defaults.
 */
data class ProductDetailData(
    val item: CommonProductData = CommonProductData()
) {

    /**
     * Defaults are empty strings, zero, false or empty lists; error defaults to a new Any instance
     * rather than null, and product_id and shop_id are Long while the money fields are Int.
     */
    data class Item(
        val activity_id: String = "",
        val activity_type: String = "",
        val commission_money: Int = 0,
        val commission_rate: Int = 0,
        val contents: List<Content> = listOf(),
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
        val images: List<String> = listOf(),
        val is_live: Boolean = false,
        val origin_price: Int = 0,
        val price: Int = 0,
        val product_id: Long = 0,
        val provider: String = "",
        val push_content: String = "",
        val push_image: String = "",
        val sales_2hours_count: Int = 0,
        val sales_count: Int = 0,
        val shop_id: Long = 0,
        val shop_name: String = "",
        val shop_type: String = "",
        val short_title: String = "",
        val tags: List<String> = listOf(),
        val text: String = "",
        val title: String = "",
        val updated_time: String = ""
    ) {
        /**
         * Item.contents holds a list of these, and each of the three text fields defaults to an
         * empty string.
         */
        data class Content(
            val thumb: String = "",
            val type: String = "",
            val value: String = ""
        )
    }
}
