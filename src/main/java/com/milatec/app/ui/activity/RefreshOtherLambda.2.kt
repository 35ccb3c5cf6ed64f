package com.milatec.app.ui.activity

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.source.state
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * Builds the product header from state.commonProductData and returns the header view; each call
 * rebinds every field.
 */
internal class RefreshOtherLambda(private val commodityActivity: CommodityActivity) : ()->View {

    override fun invoke(): View {
        val h_view = commodityActivity.headerView
        val commonProductData = state.commonProductData

        /** 是否收藏 */
        val image_collect = commodityActivity.findViewById<ImageView>(R.id.image_collect)
        image_collect.imageResource = if (commonProductData.is_collect) R.mipmap.spxq_sczt else R.mipmap.spxq_sc

        val layout_collect = commodityActivity.findViewById<LinearLayout>(R.id.layout_collect)
        // The tag records the collect state for the collect button: "already" when collected, "no"
        // otherwise.
        layout_collect.tag = if (commonProductData.is_collect) "already" else "no"
        commodityActivity.set_collectable(true)


        /** 标题 */
        val tv_product_title = h_view.findViewById<TextView>(R.id.text_title)
        tv_product_title.text = commonProductData.short_title createIndentedText      /** indent span */
                h_view.context.dip(17)
        tv_product_title.onLongClick(handler = TitleLongClickListener(commonProductData, null, h_view, this@RefreshOtherLambda))

        /** 券后价 */
        val tv_after_coupon_price = h_view.findViewById<TextView>(R.id.text_price)
        // Prices are stored in hundredths, so a price of 1990 becomes 19.9 before cleanEndNumber
        // and to2DecimalString format it.
        tv_after_coupon_price.text = "${(commonProductData.price/100.0F).toString().cleanEndNumber().to2DecimalString()}"
        /** 券前价 */
        val tv_before_coupon_price = h_view.findViewById<TextView>(R.id.text_origin_price)
        tv_before_coupon_price.text = "原价¥${(commonProductData.origin_price/100.0F).toString().cleanEndNumber().to2DecimalString()}"
        // OR keeps the view's existing paint flags and only adds the strike-through.
        tv_before_coupon_price.paintFlags = tv_before_coupon_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        /** 月销量 */
        val num = commonProductData.sales_count
        // From 10000 on, sales are shown in 万 with one decimal: 12345 gives "1.2万", while 9999
        // stays "9999".
        val month_sales: String = if (num >= 1_0000) ("%.1f".format(num*1.0F/1_0000)) +"万" else num.toString()
        val month_sales_txt = h_view.findViewById<TextView>(R.id.text_month_sales)
        month_sales_txt.text = month_sales

        /** 优惠券  */
        val layout_coupon = h_view.findViewById<LinearLayout>(R.id.layout_coupon)
        layout_coupon.viewTreeObserver.addOnPreDrawListener(PreDrawListener(layout_coupon, layout_coupon.viewTreeObserver))
        // A zero coupon hides the whole coupon block, but the coupon texts below are still filled.
        if (commonProductData.coupon_price == 0) {
            h_view.findViewById<LinearLayout>(R.id.layout_coupon).visibility = View.GONE }
        else h_view.findViewById<LinearLayout>(R.id.layout_coupon).visibility = View.VISIBLE

        h_view.findViewById<TextView>(R.id.text_coupon_price).text = "${(commonProductData.coupon_price/100.0F).toString().cleanEndNumber()}元优惠券"

        h_view.findViewById<TextView>(R.id.text_coupon_price_light).text = "${(commonProductData.coupon_price/100.0F).toString().cleanEndNumber()}"
        h_view.findViewById<TextView>(R.id.text_coupon_time).text = "使用期限：${commonProductData.coupon_started_at.UTC8ToDate()}~${commonProductData.coupon_finished_at.UTC8ToDate()}"

        /** 推荐文字  */
        val recommendTxt = h_view.findViewById<TextView>(R.id.text_recommend)
        recommendTxt.text = commonProductData.text
        recommendTxt.onLongClick(returnValue = true, handler = RecommendLongClickListener(null, h_view, this@RefreshOtherLambda))

        // shop_type 为 "B" 时显示天猫图标，其余显示淘宝图标
        val text_platform = h_view.findViewById<ImageView>(R.id.text_platform)
        // Only the exact string "B" selects the Tmall icon, and both icon views always get the
        // same image.
        val platform: String = commonProductData.shop_type
        text_platform.imageResource = if(platform=="B") R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao
        val text_platform2 = h_view.findViewById<ImageView>(R.id.text_platform2)
        text_platform2.imageResource = if(platform=="B") R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao

        // Without a login token, the full commission is used. With a token, it is scaled by
        // commission_rate as a percentage: rate 60 and commission 500 give 0.6 × 5.0 = 3.0.
        val income:Double =
                if (NetSource.token.isEmpty()) ((commonProductData.commission_money/100.0F).toString()).cleanEndNumber().to2DecimalString().toDouble()
                else ( state.userProfileData.profile.commission_rate/100.0F * commonProductData.commission_money/100.0F ).toString().cleanEndNumber().to2DecimalString().toDouble()

        /** 推荐赚 */
        val earn_text = commodityActivity.findViewById<TextView>(R.id.text_earn)
        // Logged-out users see an empty earnings text.
        earn_text.text =
                if (NetSource.token.isEmpty()) ""
                else (income.toString()).to2DecimalString()

        val save_text = if (NetSource.token.isEmpty()) "" else (commonProductData.coupon_price/100.0 + income).to2DecimalString()
        commodityActivity.findViewById<TextView>(R.id.text_save_money).text =
                if (NetSource.token.isEmpty()) ""
                else (income.toString()).to2DecimalString()

        // getTbDetail runs only after every header field is bound.
        commodityActivity.getTbDetail()
        return h_view
    }


}
