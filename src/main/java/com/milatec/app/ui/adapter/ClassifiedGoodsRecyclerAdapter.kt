/*
 * Binds product records to rows of a list, where each record is either a section header or a
 * product card. One row layout is inflated for every position, and the holder decides per record
 * which half of it to show. For products it fills in the title, prices, coupon, sales, the user's
 * earnings and a platform label. Money fields are integers in hundredths and are divided by 100
 * before formatting.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state

import org.jetbrains.anko.dip

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class ClassifiedGoodsRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    /**
     * Every view type gets the same layout, so header and product rows share one holder class and
     * are told apart only in setData.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val mInflater = parent!!.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.view_product_row, parent, false)
        return CommonViewHolder(view)
    }


    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var title: TextView = itemView!!.findViewById<TextView>(R.id.title)
        var layout_item: LinearLayout = itemView!!.findViewById<LinearLayout>(R.id.layout_item)
        var text_title: TextView = itemView!!.findViewById<TextView>(R.id.text_title)
        var text_origin_price: TextView = itemView!!.findViewById<TextView>(R.id.text_origin_price)
        var text_price: TextView = itemView!!.findViewById<TextView>(R.id.text_price)
        var text_sales: TextView = itemView!!.findViewById<TextView>(R.id.text_sales)
        var text_coupon_price: TextView = itemView!!.findViewById<TextView>(R.id.text_coupon_price)
        var text_earn: TextView = itemView!!.findViewById<TextView>(R.id.text_earn)
        var text_platform: TextView = itemView!!.findViewById<TextView>(R.id.text_platform)
        var image_product: ImageView = itemView!!.findViewById<ImageView>(R.id.image_product)


        override fun setData(data: CommonProductData) {
            super.setData(data)
            // Header records hide the whole product block. The product views keep whatever an
            // earlier binding put in them, which stays invisible while the block is GONE.
            if (data.is_title) {
                title.visibility = View.VISIBLE
                layout_item.visibility = View.GONE
            } else {
                title.visibility = View.GONE
                layout_item.visibility = View.VISIBLE
                // The title is passed to createIndentedText with 40 dp converted to pixels for the
                // current screen density.
                text_title.text = data.short_title.createIndentedText(context.dip(40))
                text_origin_price.text = "原价¥" + (data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()
                // The strike-through flag is OR-ed in, so binding the same recycled view again
                // leaves it set and keeps the other paint flags.
                text_origin_price.paintFlags = text_origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                GlideApp.with(getContext()).load(data.image)
                    .placeholder(R.mipmap.dd_bg)
                    .transform(RoundedCorners(4))
                    .into(image_product)
                // For example, a price of 1990 becomes 19.9 before cleanEndNumber and
                // to2DecimalString format it.
                text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
                text_coupon_price.text = (data.coupon_price / 100f).toString().cleanEndNumber() + "元券"
                text_sales.text =
                    Html.fromHtml("已销<big><font color=red>" + (data.sales_count.toString().cleanEndNumber()) + "</font></big>件")
                // Earnings apply the user's commission rate as a percentage to commission_money,
                // then convert hundredths to units: a rate of 50 and commission_money of 1000 give
                // 0.5 × 1000 = 500, then 5.0.
                text_earn.text =
                    "赚¥" + (((state.userProfileData.profile.commission_rate / 100f) * data.commission_money)/100f).toString().cleanEndNumber().to2DecimalString()
                // Only shop_type "B" selects the first label; any other value, including null,
                // shows the second.
                text_platform.text = if(data.shop_type=="B") "天猫" else "淘宝"
            }
        }
    }


}
