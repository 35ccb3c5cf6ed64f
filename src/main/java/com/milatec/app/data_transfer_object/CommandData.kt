/*
 * Carries a code, several link forms and coupon text, and every field defaults to an empty string.
 */
package com.milatec.app.data_transfer_object

data class CommandData(
    val code: String = "",
    val short_url: String = "",
    val schema_url: String = "",
    val url: String = "",
    val mobile_short_url: String = "",
    // 优惠券信息 (PDD promotion): shown by CouponActivity
    val coupon_short_name: String = "",
    val coupon_desc: String = "",
    val coupon_text: String = ""
)
