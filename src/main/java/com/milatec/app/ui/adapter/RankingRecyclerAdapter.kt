/*
 * Binds ranking product entries to rows inflated from a layout resource. Each holder looks up its
 * child views once. Its setData then fills the title, image, price, coupon value and two-hour
 * sales count, plus the user's estimated earning computed from the commission rate in the shared
 * state object.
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

class RankingRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context){
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView without adding it; the RecyclerView attaches it itself.
        val context = parent!!.context
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_recycler_ranking, parent, false)

        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView){
        var title: TextView = itemView!!.findViewById(R.id.text_title)
        var text_price: TextView = itemView!!.findViewById(R.id.text_price)
        var text_sales: TextView = itemView!!.findViewById(R.id.text_sales)
        var text_coupon_price: TextView = itemView!!.findViewById(R.id.text_coupon_price)
        var text_earn: TextView = itemView!!.findViewById(R.id.text_earn)

        var image_product: ImageView = itemView!!.findViewById(R.id.image_product)

        override fun setData(data: CommonProductData) {
            super.setData(data)
            title.text = data.short_title
            GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).into(image_product)
            // Amounts are stored as hundredths, so dividing by 100 turns 1990 into 19.9 before the
            // string helpers format it.
            text_price.text = "${(data.price / 100F).toString().cleanEndNumber().to2DecimalString()}"
            text_coupon_price.text = "${(data.coupon_price / 100F).toString().cleanEndNumber()}元"
            text_sales.text = "两小时售出${data.sales_2hours_count}件"
            // Earning is the user's rate/100 times commission_money/100; rate 80 and
            // commission_money 500 give 0.8 × 5 = 4.0 before formatting.
            text_earn.text = "赚¥${((state.userProfileData.profile.commission_rate/100F) * data.commission_money/100F).toString().cleanEndNumber().to2DecimalString()}"
        }
    }
}
