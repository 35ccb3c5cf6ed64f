package com.milatec.app.ui.activity

import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.base.BaseActivity

/**
 * 优惠券详情: shows the coupon's short title, description and text passed as extras
 * coupon_short_title, coupon_des and coupon_text (PddCommodityActivity's coupon block).
 */
class CouponActivity(override var content_layout_id: Int = R.layout.activity_coupon) : BaseActivity() {

    override fun initView() {
        super.initView()
        // A missing extra leaves the text empty.
        findViewById<TextView>(R.id.text_coupon_title).text = intent.getStringExtra("coupon_short_title") ?: ""
        findViewById<TextView>(R.id.text_coupon_desc).text = intent.getStringExtra("coupon_des") ?: ""
        findViewById<TextView>(R.id.text_coupon_text).text = intent.getStringExtra("coupon_text") ?: ""
    }
}
