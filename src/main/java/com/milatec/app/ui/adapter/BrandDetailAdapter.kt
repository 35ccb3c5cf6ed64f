/*
 * Binds CommonProductData items into rows of a RecyclerArrayAdapter list. OnCreateViewHolder
 * inflates one row layout and wraps it in CommonViewHolder. The holder's setData then fills in the
 * title, price, image, discount and activity badge for each item. The holder looks up its views
 * once, at construction, so each rebind only sets values.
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
import com.milatec.app.util.GlideUtil

import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class BrandDetailAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The parent must be non-null here, because the !! throws otherwise, and its context is
        // the one used to get the inflater.
        val context = parent!!
                .context
        val inflater = context.getSystemService("layout_inflater") as LayoutInflater
        val view = inflater.inflate(R.layout.item_view_brand_detail, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var tv_title: TextView
        val tv_price: TextView
        val img: ImageView
        val tv_sale_percent: TextView
        val icon_ju: TextView
        
        init {
            img = itemView!!.findViewById(R.id.img)
            tv_price = itemView.findViewById(R.id.price)
            tv_title = itemView.findViewById(R.id.title)
            tv_sale_percent = itemView.findViewById(R.id.tv_sale_percent)
            icon_ju = itemView.findViewById(R.id.icon_ju)
        }

        override fun setData(data: CommonProductData) {
            super.setData(data)
            tv_title.setText(data.short_title)
            // The price is divided by 100 before the two formatting helpers run, so a stored 1999
            // becomes 19.99 before it is formatted and prefixed with the currency sign.
            tv_price.setText("¥" + (data.price / 100f).toString().cleanEndNumber().to2DecimalString())

            GlideUtil.getInstance().glideLoad(context, data.image, img, R.mipmap.default_product)

            // Discount expressed on a ten-point scale
            val percent = data.price*1f / (data.origin_price*1f) *10
            tv_sale_percent.text = String.format("%.1f", percent);

            val isJuhuasuan = ("聚划算" == data.activity_type);
            // The badge uses GONE rather than INVISIBLE, so rows whose activity_type differs from
            // that literal leave no empty gap.
            icon_ju.visibility = if (isJuhuasuan) View.VISIBLE else View.GONE;
            
        }
    }
}
