/*
 * Holds a list of product records for a fast-purchase listing, plus a nested Item model with a
 * nested Content type. Every property has a default value, so each class can be built with no
 * arguments and filled in later.
 */
package com.milatec.app.data_transfer_object

/**
 * The list is mutable and starts empty. The default expression runs on each construction, so every
 * instance gets its own list.
 */
data class FastPurchaseListData(
    val items: MutableList<CommonProductData> = mutableListOf()
) {
    /**
     * Numbers default to 0, strings to empty and lists to empty. error and updated_time are typed
     * Any, so they take any non-null value and default to a new plain Any object.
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
        val fast_started_at: String = "",
        val has_pushed: Boolean = false,
        val id: String = "",
        val image: String = "",
        val images: List<String> = listOf(),
        val is_live: Boolean = false,
        val origin_price: Int = 0,
        val price: Int = 0,
        val product_id: Int = 0,
        val provider: String = "",
        val push_content: String = "",
        val push_image: String = "",
        val sales_2hours_count: Int = 0,
        val sales_count: Int = 0,
        val sales_today: Int = 0,
        val shop_id: Int = 0,
        val shop_name: String = "",
        val shop_type: String = "",
        val short_title: String = "",
        val tags: List<Any> = listOf(),
        val text: String = "",
        val title: String = "",
        val updated_time: Any = Any()
    ) {
        /**
         * Content entries fill Item.contents and default to three empty strings.
         */
        data class Content(
            val thumb: String = "",
            val type: String = "",
            val value: String = ""
        )
    }
}
