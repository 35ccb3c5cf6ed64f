/*
 * Binds a list of product entries to fixed-width cards, two widths per screen, and reports a
 * tapped card's position through the constructor callback. onCreateViewHolder inflates the card
 * and caches its views in CommonViewHolder. onBindViewHolder sizes the card, fills in image,
 * title, coupon and price text, and installs a click listener. That listener shares a throttle
 * timestamp stored on ViewX with other code that reads it.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.util.GlideUtil

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SameProuctAdapter(val context: Context?, val list: List<CommonProductData> = emptyList(), val function: (pos: Int) -> Unit) : RecyclerView.Adapter<SameProuctAdapter.CommonViewHolder>() {

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // Screen width minus 122dp, halved, so two cards plus margins fit a row; e.g. 1080px wide
        // at density 3 gives (1080 - 366) / 2 = 357px.
        holder.itemView.layoutParams.width = (commonX.screenWidth - dp2px(context, 122f)) / 2
        val data = list[position]
        GlideUtil.getInstance().glideLoad(context, data.image, holder.image_product, R.mipmap.default_product)
        holder.title_up.text = data.short_title
        // Amounts are divided by 100, so they are treated as hundredths; a coupon_price of 500
        // renders as "5.0元券".
        holder.tv_ticket.text = StringBuffer().append("${data.coupon_price / 100f}").append("元券").toString()
        // Forces two decimals, so a price of 1999 shows as "¥19.99".
        holder.tv_price.text = StringBuffer().append("¥").append("%.2f".format(data.price / 100f)).toString()
        holder.text_coupon_price.text = (data.coupon_price / 100f).toString().cleanEndNumber() + "元券"

        holder.itemView.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // touchTime lives on ViewX rather than the holder, so the 500 ms window is
                // measured from whatever click last wrote it, not just this card's.
                ViewX.touchViewId = holder.itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                // Passes the position captured at bind time, which is the position this holder was
                // last bound for.
                function(position)
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_same_product, parent, false)
        return CommonViewHolder(view)
    }


    /**
     * Converts dp to pixels with the context's display metrics; a 122f input at density 3 yields
     * 366.
     */
    fun dp2px(context: Context?, dpValue: Float): Int {
        val scale = context?.resources?.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, scale).toInt()
    }

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image_product: ImageView = itemView.findViewById(R.id.image_product)
        val title_up: TextView = itemView.findViewById(R.id.title_up)
        val tv_ticket: TextView = itemView.findViewById(R.id.tv_ticket)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        var text_coupon_price: TextView = itemView.findViewById(R.id.text_coupon_price)

    }

}
