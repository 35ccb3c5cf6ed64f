/*
 * Holds one page of an order list as immutable values: a list of order entries, a next value and a
 * total count, with each entry as a nested type. Kotlin generates equals, hashCode, toString, copy
 * and componentN for both data classes. Every constructor parameter has a default, so Kotlin also
 * emits a no-argument JVM constructor and an instance can be built with no data.
 */
package com.milatec.app.data_transfer_object

/**
 * With no arguments, items is an empty list and next and total are 0, so callers get an empty page
 * instead of null. Equality compares items element by element.
 */
data class MyOrderListData(
    val items: List<Item> = listOf(),
    val next: Long = 0,
    val total: Int = 0
) {
    /**
     * Each field defaults to an empty string, zero or false, so missing values are never null.
     * Money fields mix types: pay_price is Int, order_amount and promotion_amount are Long,
     * goods_price is Double and every rate is Float. Arithmetic across them needs explicit
     * conversion.
     */
    data class Item(
        val commission_money: Int = 0,
        val created_at: String = "",
        val id: Int = 0,
        val image: String = "",
        val item_id: String = "",
        val parent_trade_id: String = "",
        val pay_price: Int = 0,
        val source: String = "",
        val status: Int = 0,
        val status_name: String = "",
        val title: String = "",
        val trade_id: String = "",
        val wallet_status: Boolean = false,
        val taoke_id: Long = 0,
        val user_id: Long = 0,
        val user_parent_id: Long = 0,
        val user_parent_bonus_rate: Float = 0.0F,
        val extra_parent_bonus_rate: Float = 0.0F,
        val user_grandpa_id: Long = 0,
        val user_grandpa_bonus_rate: Float = 0.0F,
        val user_commission_rate: Float = 0.0F,
        val user_commission_status: Int = 0,
        val user_commission_at: String = "",
        val updated_at: String = "",
        val squad_id: Long = 0,
        val squad_commission_rate: Float = 0.0F,
        val team_leader_id: Long = 0,
        val team_commission_rate: Float = 0.0F,
        val team_parent_leader_id: Long = 0,
        val team_parent_commission_rate: Float = 0.0F,
        val team_grandpa_leader_id: Long = 0,
        val team_grandpa_commission_rate: Float = 0.0F,
        val is_fanli: Int = 0,
        val order_sn: String = "",
        val p_id: String = "",
        val cpa_new: Int = 0,
        val goods_id: String = "",
        val goods_name: String = "",
        val goods_price: Double = 0.00,
        val goods_quantity: Int = 0,
        val goods_thumbnail_url: String = "",
        val order_amount: Long = 0,
        val order_status: Int = 0,
        val order_status_desc: String = "",
        val group_id: String = "",
        val order_group_success_time: String = "",
        val custom_parameters: String = "",
        val fail_reason: String = "",
        val order_pay_time: String = "",
        val promotion_amount: Long = 0,
        val promotion_rate: Float = 0.0F,
        val batch_no: String = "",
        val order_receive_time: String = "",
        val order_settle_time: String = "",
        val order_create_time: String = "",
        val order_modify_at: String = "",
        val cat_ids: String = "",
        val zs_duo_id: String = "",
        val order_id: String = "",
        val name: String = "",
        val avatar: String = "",
        val scene_at_market_fee: Int = 0,
        val type: Int = 0,
        val match_channel: Int = 0,
        val duo_coupon_amount: Long = 0,
        val auth_duo_id: Long = 0
    )
}
