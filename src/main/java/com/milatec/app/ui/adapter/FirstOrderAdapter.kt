/*
 * Binds a list of CommonProductData items into RecyclerView rows that show a title, a
 * struck-through original price, the current price, the coupon value and a product image. The
 * adapter only inflates rows. Each CommonViewHolder fills its views in setData and passes Buy taps
 * to the functionBuy callback given to the adapter, along with the row's data position. Buy taps
 * are throttled through the shared ViewX.touchTime timestamp.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FirstOrderAdapter(context: Context?,val functionBuy:(position:Int) -> Unit) : RecyclerArrayAdapter<CommonProductData>(context) {


    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {

        // parent is forced non-null, and the row is inflated from its context without being
        // attached, as RecyclerView requires.
        val inflater = parent!!.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_view_first_order, parent, false)
        return CommonViewHolder(view,functionBuy)
    }

    class CommonViewHolder(itemView: View?,val functionBuy:(position:Int) -> Unit)
        : BaseViewHolder<CommonProductData>(itemView) {

        var textTitle: TextView
        var textOriginPrice: TextView
        var textPrice: TextView
        var textCouponPrice: TextView
        var tvBuy:TextView
        var imageProduct:ImageView

        init {
            textTitle = itemView!!.findViewById(R.id.textTitle)
            textOriginPrice = itemView.findViewById(R.id.textOriginPrice)
            textPrice = itemView.findViewById(R.id.textPrice)
            textCouponPrice = itemView.findViewById(R.id.textCouponPrice)
            tvBuy = itemView.findViewById(R.id.tv_buy)
            imageProduct = itemView.findViewById(R.id.imageProduct)
        }

        override fun setData(data: CommonProductData) {
            super.setData(data)

            textTitle.text = data.short_title
            // Prices are divided by 100 before formatting: an origin_price of 1990 becomes 19.9
            // before cleanEndNumber and to2DecimalString format it.
            textOriginPrice.text = "¥${(data.origin_price/100f).toString().cleanEndNumber().to2DecimalString()}"
            // ORing keeps the existing paint flags, and reapplying it on every rebind is harmless
            // because the flag is already set.
            textOriginPrice.paintFlags = textOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            textPrice.text = "${(data.price/100f).toString().cleanEndNumber().to2DecimalString()}"
            // Unlike the two prices, the coupon amount is not passed through to2DecimalString.
            textCouponPrice.text = "${(data.coupon_price/100f).toString().cleanEndNumber()}元券"
            GlideApp.getInstance()
                .glideLoad(context,data.image,imageProduct, R.mipmap.default_product)
            // Ignores clicks arriving within 500 ms of the last accepted one
            tvBuy.onClick {
                // ViewX.touchTime is shared state, so any other view that updates it within the
                // last 500 ms also blocks this tap.
                if (System.currentTimeMillis()- ViewX.touchTime >= 500){
                    NLog.e("singleClick",System.currentTimeMillis()- ViewX.touchTime)
                    ViewX.touchViewId = tvBuy.id
                    ViewX.touchTime = System.currentTimeMillis()
                    functionBuy(dataPosition)
                }
            }

        }

    }


}
