/*
 * Binds CommonProductData items into ranking rows, setting the title, image, price, coupon amount
 * and an earnings figure on each bind. Each money field is divided by 100 before formatting. The
 * earnings figure reads state.userProfileData.profile on every bind, and this file never checks
 * NetSource.token.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class DiscoverRankingRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_ranking, parent, false))
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var title = itemView!!.findViewById<TextView>(R.id.text_title)
        var text_price = itemView!!.findViewById<TextView>(R.id.text_price)
        var text_coupon_price = itemView!!.findViewById<TextView>(R.id.text_coupon_price)
        var text_earn = itemView!!.findViewById<TextView>(R.id.text_earn)
        var text_sales = itemView!!.findViewById<TextView>(R.id.text_sales)
        var image_product = itemView!!.findViewById<ImageView>(R.id.image_product)
        override fun setData(data: CommonProductData) {
            super.setData(data)
            title.text = data.short_title
            // The placeholder shows until Glide finishes loading data.image.
            GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).into(image_product)
            // price is divided by 100f, so 2590 becomes 25.9 before cleanEndNumber and
            // to2DecimalString format it.
            text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            // This amount skips to2DecimalString and gets a suffix literal instead.
            text_coupon_price.text = (data.coupon_price / 100f).toString().cleanEndNumber() + "元"
            // Computed as commission_rate / 100 * commission_money / 100; for example, rate 20 and
            // money 500 give 0.2 * 500 / 100 = 1.0, shown after the prefix literal.
            text_earn.text = "赚¥" + (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()
        }
    }
}
