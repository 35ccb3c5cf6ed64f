package com.milatec.app.ui.activity

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import com.milatec.app.R
import com.milatec.app.source.state
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.toast
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * Fills the product header from state.commonProductData each time it is invoked and returns the
 * same headerView, so calling it again overwrites the earlier values.
 */
private class RefreshOtherLambda(private val commodityActivity: Commodity2Activity)
    : (()->View){
    override fun invoke(): View {
        val header = commodityActivity.headerView
        val content = state.commonProductData
        val ivCollect = commodityActivity.findViewById<ImageView>(R.id.image_collect)
        // The collect icon and the layout tag both follow is_collect; the tag holds "already" or
        // "no" as the current collect state.
        ivCollect.imageResource = if(content.is_collect)
            R.mipmap.spxq_sczt else R.mipmap.spxq_sc
        val collectLayout = commodityActivity.findViewById<LinearLayout>(R.id.layout_collect)
        collectLayout.tag = if(content.is_collect) "already" else "no"
        // Collecting is enabled only once the icon and tag show the loaded state.
        commodityActivity.is_collectable = true
        header.findViewById<TextView>(R.id.text_title).apply {
            text = createIndentedText(content.short_title, header.context.dip(17))
        }

        header.findViewById<TextView>(R.id.text_title).onLongClick { _ ->
            header.context.copyThis(content.short_title)
            commodityActivity.toast("已复制")
        }

        // 领劵后价格
        header.findViewById<TextView>(R.id.text_price).apply {
            // Prices are stored in cents, e.g. 1990 becomes 19.9 before formatting.
            text = to2DecimalString((content.price / 100F).toString().cleanEndNumber())
        }

        // 原价格
        header.findViewById<TextView>(R.id.text_origin_price).apply {
            text = "原价¥"+to2DecimalString((content.origin_price / 100F).toString().cleanEndNumber())

            // 中划线
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // 月销量
        val monthSales = if(content.sales_count>=10000)
            "${String.format("%.1f", content.sales_count*1F/10000)}万"
        else content.sales_count.toString()

        // At 10000 or more, sales show in units of 万 to one decimal, e.g. 12345 shows "1.2万";
        // smaller counts show as they are.
        header.findViewById<TextView>(R.id.text_month_sales).apply {
            text = monthSales
        }


        // 优惠券布局
        header.findViewById<LinearLayout>(R.id.layout_coupon).doOnPreDraw { }
        // A coupon_price of 0 hides the whole coupon block; the coupon texts below are still
        // filled in.
        header.findViewById<LinearLayout>(R.id.layout_coupon).apply {
            if(content.coupon_price==0)
                visibility=View.GONE
            else
                visibility = View.VISIBLE
        }

        // coupon_price is also in cents, so 500 shows as 5 plus the suffix.
        header.findViewById<TextView>(R.id.text_coupon_price).apply {
            text = (content.coupon_price /100F).toString().cleanEndNumber()+"元优惠券"
        }

        header.findViewById<TextView>(R.id.text_coupon_price_light).apply {
            text = (content.coupon_price /100F).toString().cleanEndNumber()
        }

        header.findViewById<TextView>(R.id.text_coupon_time).apply {
            text = "使用期限："+((content.coupon_started_at.UTC8ToDate()))+"~"+((content.coupon_finished_at.UTC8ToDate()))
        }

        // 推荐文案
        header.findViewById<TextView>(R.id.text_recommend).apply {
            text = content.text
        }

        header.findViewById<TextView>(R.id.text_recommend).onLongClick(returnValue = true) {
            header.context.copyThis(content.text)
            commodityActivity.toast("已复制")
        }

        // 所属平台logo
        header.findViewById<ImageView>(R.id.text_platform).apply {
            // Only shop_type "B" picks the first logo; any other value, empty included, gets the
            // second.
            imageResource = if (content.shop_type=="B")
                R.mipmap.icon_product_tmall
            else
                R.mipmap.icon_product_taobao
        }

        header.findViewById<ImageView>(R.id.text_platform2).apply {
            imageResource = if (content.shop_type=="B")
                R.mipmap.icon_product_tmall
            else
                R.mipmap.icon_product_taobao
        }

        // 所赚
        val earn =if(NetSource.token.isEmpty()) ((to2DecimalString((content.commission_money / 100F).toString().cleanEndNumber()).toDouble()))
        else (to2DecimalString(
                (state.userProfileData.profile.commission_rate / 100F * content.commission_money / 100F).toString().cleanEndNumber()).toDouble())
        // When logged out, the earn and save-money texts are left blank. When logged in, earn is
        // rate/100 × money/100, e.g. rate 50 and money 800 give 0.5 × 8 = 4.0.
        commodityActivity.findViewById<TextView>(R.id.text_earn).apply {
            text = if(NetSource.token.isEmpty()) "" else to2DecimalString(earn.toString())
        }
        if (!NetSource.token.isEmpty())
            to2DecimalString(content.coupon_price.toDouble() / 100 + earn)
        commodityActivity.findViewById<TextView>(R.id.text_save_money).apply {
            text = if(NetSource.token.isEmpty()) "" else
                to2DecimalString(earn.toString())
        }
        // Runs after the header is filled, so the detail request starts with the header already
        // showing this product.
        commodityActivity.getTbDetail()

        return header
    }
}
