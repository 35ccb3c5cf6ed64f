/*
 * Binds a list of CommonProductData into rows inflated from view_product_row, where each row is
 * either a section title or a product card. RecyclerArrayAdapter calls OnCreateViewHolder to build
 * a CommonViewHolder, then calls setData on it for each bound item. Monetary fields arrive in
 * hundredths and are divided by 100 before formatting. The earnings figure also reads the
 * commission rate from the shared state object, so that profile must be loaded before rows bind.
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

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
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

class WorthBuyingRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    /**
     * Inflates with attachToRoot false so the parent's layout params apply while the RecyclerView
     * still owns adding the row; parent is asserted non-null.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val inflate = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.view_product_row, parent, false)
        return CommonViewHolder(inflate)
    }

    /**
     * Looks up every child view once at construction so binding does not repeat findViewById; the
     * layout must contain each id or construction fails.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var title: TextView = itemView!!.findViewById(R.id.title)
        var layout_item: LinearLayout = itemView!!.findViewById(R.id.layout_item)
        var text_title: TextView = itemView!!.findViewById(R.id.text_title)
        var text_origin_price: TextView = itemView!!.findViewById(R.id.text_origin_price)
        var text_price: TextView = itemView!!.findViewById(R.id.text_price)
        var text_sales: TextView = itemView!!.findViewById(R.id.text_sales)
        var text_coupon_price: TextView = itemView!!.findViewById(R.id.text_coupon_price)
        var text_earn: TextView = itemView!!.findViewById(R.id.text_earn)
        var text_platform: TextView = itemView!!.findViewById(R.id.text_platform)
        var image_product: ImageView = itemView!!.findViewById(R.id.image_product)

        /**
         * Rows are recycled, so both branches set the visibility of title and layout_item
         * explicitly; otherwise a reused row could show both.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            if (data.is_title) {
                title.visibility = View.VISIBLE
                layout_item.visibility = View.GONE
            } else {
                title.visibility = View.GONE
                layout_item.visibility = View.VISIBLE
                text_title.text = data.short_title.createIndentedText(context.dip(40))
                // Prices are in hundredths: an origin_price of 1999 becomes 19.99 before the
                // string helpers format it.
                text_origin_price.text = "原价¥${(data.origin_price / 100.0F).toString().cleanEndNumber().to2DecimalString()}"
                // OR-ing keeps the existing paint flags and adds strikethrough; the flag is set on
                // every product bind and never cleared.
                text_origin_price.paintFlags = text_origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                GlideApp.with(context).load(data.image)
                        .placeholder(R.mipmap.dd_bg)
                        .transform(RoundedCorners(4))
                        .into(image_product)
                text_price.text = (data.price / 100.0F).toString().cleanEndNumber().to2DecimalString()
                text_coupon_price.text = "${(data.coupon_price / 100.0F).toString().cleanEndNumber()}元券"
                text_sales.text = Html.fromHtml("已销<big><font color=red>${data.sales_count.toString().cleanEndNumber()}</font></big>件")
                // The rate is a percentage from the user profile: a rate of 50 and a
                // commission_money of 1000 give 50/100*1000/100 = 5.0.
                text_earn.text = "赚¥${(state.userProfileData.profile.commission_rate / 100.0F * data.commission_money / 100.0F).toString().cleanEndNumber().to2DecimalString()}"
                // Only shop_type "B" shows the Tmall label; any other value, including null, shows
                // Taobao.
                text_platform.text = if (data.shop_type == "B") "天猫" else "淘宝"
            }
        }
    }

    var next = 1L
}
