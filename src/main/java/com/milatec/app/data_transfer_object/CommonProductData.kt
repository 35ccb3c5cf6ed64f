/*
 * Serializable data holder for one product record, with a default for every field so any of them
 * can be absent. The constructor properties decide equality, while the two body properties carry
 * per-screen delivery results outside it. is_collect checks membership in the shared collected
 * list held in state, so its answer follows that object's current field values.
 */
package com.milatec.app.data_transfer_object

import com.milatec.app.source.state
import java.io.Serializable

data class CommonProductData(
    val target_type: Int = 0,
    var is_fast_purchase: Boolean = true,
    var extra_images: MutableList<String> = arrayListOf(),
    var code: String = "",
    var short_url: String = "",
    val template: String = "",
    val sns_template: String = "",
    val sns_reply_template: String = "",
    var is_hurry: Int = 0,
    var has_materials: Int = 0,
    var is_sns: Int = 0,
    var push_groups: List<Int> = arrayListOf(),
    var is_xinjiang: Boolean = false,
    var updated_at: String = "",
    var from: String = "",
    var is_show_all: Int = 0,
    var is_comment_show_all: Int = 0,
    var is_title: Boolean = false,
    val activity_id: String = "",
    val activity_type: String = "",
    val commission_money: Int = 0,
    val commission_rate: Float = 0F,
    var contents: MutableList<Content> = arrayListOf(),
    val coupon_finished_at: String = "",
    val coupon_picked: Int = 0,
    val coupon_price: Int = 0,
    val coupon_remain: Int = 0,
    val coupon_remain_count: Int = 0,
    val coupon_started_at: String = "",
    val coupon_total: Int = 0,
    val has_pushed: Boolean = false,
    var has_sns_pushed: Boolean = false,
    val id: String = "",
    val item_id: String = "",
    val pay_price: Int = 0,
    val image: String = "",
    var images: MutableList<String> = arrayListOf(),
    var detail_images: List<String> = arrayListOf(),
    val slide_images: MutableList<String> = arrayListOf(),
    val is_live: Boolean = false,
    val origin_price: Int = 0,
    var price: Int = 0,
    val product_id: Long = 0,
    val provider: String = "",
    var push_content: String = "",
    val push_image: String = "",
    val push_video: String = "",
    val sales_2hours_count: Long = 0,
    var sales_count: Long = 0,
    val sales_count_str: String = "",
    val shop_id: Long = 0,
    val shop_name: String = "",
    val shop_type: String = "",
    val shop_pic: String = "",
    val serv_txt: String = "",
    val lgst_txt: String = "",
    val desc_txt: String = "",
    val short_title: String = "",
    val tags: List<String> = emptyList(),
    var text: String = "",
    val title: String = "",
    val updated_time: String = "",
    val type_name: String = "",
    val comments: List<CommentData> = emptyList(),
    var is_team_product: Boolean = false,
    var type: String = "",
    val coupon_url: String = "",
    //秒杀结束时间
    var sec_kill_end_time: String = "",
    var sec_kill_start_time: String=    "",
    val fast_started_at: String = "",
    //今日销量
    val sales_today: Long = 0,
    var keywords: MutableList<String> = arrayListOf(),
    var showKeyWords: Boolean = false) : Serializable {
    // Xinjiang filter of the channel lists: the delivery fee reported for the item (TypeActivity)
    // and whether it ships there (ClassifiedActivity, "true" once confirmed).
    var delivery: DeliveryFee? = null
    // Because delivery and take_delivery are declared in the body, equals, hashCode, toString and
    // copy ignore them: a copy() starts both over at null and "", while Java serialization still
    // writes them since neither is transient.
    var take_delivery: String = ""

    // Element type of contents; it must itself be Serializable, or serializing a CommonProductData
    // with a non-empty contents list throws NotSerializableException. isSelect starts as true for
    // each entry built with defaults.
    data class Content(
        var isSelect: Boolean = true,
        val thumb: String = "",
        val type: String = "",
        val value: String = ""
    ): Serializable

    // Whether the product currently held in state is among the collected products
    fun is_collect(): Boolean {
        // contains relies on data-class equals, which compares every constructor property,
        // including nested Content entries. So if price, sales_count or a Content's isSelect
        // changed after the product was collected, the stored copy no longer matches and this
        // returns false.
        return state.collectProducts.items.contains(state.commonProductData)
    }
}
