/*
 * Data holder for a selection page: ads, a paging value named next, and two product lists typed as
 * CommonProductData. Every property has a default, so any of these classes can be built with no
 * arguments.
 */
package com.milatec.app.data_transfer_object

/**
 * Lists default to empty and next defaults to 0. equals, hashCode and copy come from these four
 * properties.
 */
data class SelectionData(
    val ads: List<Ad> = ArrayList(),
    val next: Long = 0,
    val today_products: List<CommonProductData> = ArrayList(),
    val worthy_products: List<CommonProductData> = ArrayList()
) {
    /**
     * All three strings default to empty.
     */
    data class Ad(
        val image: String = "",
        val link: String = "",
        val title: String = ""
    )

    /**
     * is_title is the only var, so only it can change after construction. error and updated_time
     * default to separate Any() instances, which compare by identity, so two default-built
     * instances are not equal.
     */
    data class WorthyProduct(
        var is_title:Boolean = false,
        val activity_id: String ="",
        val activity_type: String = "",
        val commission_money: Float = 0f,
        val commission_rate: Float = 0f,
        val contents: List<Any> = listOf(),
        val coupon_finished_at: String = "",
        val coupon_picked: Float = 0f,
        val coupon_price: Float = 0f,
        val coupon_remain: Float = 0f,
        val coupon_remain_count: Float = 0f,
        val coupon_started_at: String = "",
        val coupon_total: Float = 0f,
        val error: Any = Any(),
        val has_pushed: Boolean = false,
        val id: Long = 0,
        val image: String = "",
        val images: List<String> = listOf(),
        val is_live: Boolean = false,
        val origin_price: Float = 0f,
        val price: Float = 0f,
        val product_id: Long = 0,
        val provider: String = "",
        val push_content: String = "",
        val push_image: String = "",
        val sales_2hours_count: Float = 0f,
        val sales_count: Int = 0,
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
