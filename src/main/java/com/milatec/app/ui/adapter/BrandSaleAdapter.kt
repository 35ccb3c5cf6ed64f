/*
 * Shows brand sale rows in a RecyclerView, each with a brand logo and name plus up to three of the
 * brand's items showing title, price, discount and badge. RecyclerArrayAdapter calls
 * OnCreateViewHolder to inflate item_view_brand_sale and wrap it in CommonViewHolder, which looks
 * up every child view once. setData then fills those views from a BrandData.Data. A tap on an item
 * slot passes a 500 ms debounce kept in ViewX.touchTime, stores the item in
 * state.commonProductData, and opens CommodityActivity with the item's id.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.BrandData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.util.GlideUtil

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BrandSaleAdapter(context: Context?) : RecyclerArrayAdapter<BrandData.Data>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        // attachToRoot is false so the RecyclerView can add the row itself; passing parent still
        // lets the layout's own params apply.
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_brand_sale, parent, false)
        val holder = CommonViewHolder(view)
        return holder
    }


    /**
     * Child views are looked up once per holder and reused each time the row is rebound.
     */
    class CommonViewHolder(itemView: View) : BaseViewHolder<BrandData.Data>(itemView) {
        val img: ImageView = itemView.findViewById(R.id.img)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val title1: TextView = itemView.findViewById(R.id.title1)
        val title2: TextView = itemView.findViewById(R.id.title2)
        val title3: TextView = itemView.findViewById(R.id.title3)
        val tv_sale_percent1: TextView = itemView.findViewById(R.id.tv_sale_percent1)
        val tv_sale_percent2: TextView = itemView.findViewById(R.id.tv_sale_percent2)
        val tv_sale_percent3: TextView = itemView.findViewById(R.id.tv_sale_percent3)
        val price1: TextView = itemView.findViewById(R.id.price1)
        val price2: TextView = itemView.findViewById(R.id.price2)
        val price3: TextView = itemView.findViewById(R.id.price3)
        val icon1: ImageView = itemView.findViewById(R.id.icon1)
        val icon2: ImageView = itemView.findViewById(R.id.icon2)
        val icon3: ImageView = itemView.findViewById(R.id.icon3)
        val item1: LinearLayout = itemView.findViewById(R.id.item1)
        val item2: LinearLayout = itemView.findViewById(R.id.item2)
        val item3: LinearLayout = itemView.findViewById(R.id.item3)
        val icon_ju1: TextView = itemView.findViewById(R.id.icon_ju1)
        val icon_ju2: TextView = itemView.findViewById(R.id.icon_ju2)
        val icon_ju3: TextView = itemView.findViewById(R.id.icon_ju3)
        val ll_product: LinearLayout = itemView.findViewById(R.id.ll_product)


        /**
         * Runs on every bind, including bind to a recycled row. All three slots are rewritten or
         * hidden here so values from an earlier brand never linger. A null data leaves the views
         * as they were.
         */
        override fun setData(data: BrandData.Data?) {
            super.setData(data)
            if(data != null){
                GlideUtil.getInstance().glideLoad(context, data.logo, img, R.mipmap.default_product)
                tv_title.text = data.name
                // With no items, both the first slot and the whole product strip are hidden.
                item1.visibility = if(!data.items.isEmpty()) View.VISIBLE else View.GONE

                if(data.items.isEmpty())
                    ll_product.visibility = View.GONE
                else {
                    title1.text = data.items[0].short_title
                    // price is divided by 100f, so it is taken in hundredths; 1990 gives "¥19.9".
                    price1.text = "¥" + data.items[0].price / 100f
                    // Shows price as tenths of origin_price to one decimal: price 1990 and
                    // origin_price 3980 give 0.5 × 10 = "5.0".
                    tv_sale_percent1.text = String.format("%.1f", 1f*data.items[0].price/(1f*data.items[0].origin_price) * 10)
                    // The badge shows only on an exact match of activity_type with this label.
                    icon_ju1.visibility = if(data.items[0].activity_type == "聚划算") View.VISIBLE else View.GONE
                    GlideUtil.getInstance().glideLoad(context, data.items[0].image, icon1, R.mipmap.default_product)
                    ll_product.visibility = View.VISIBLE
                }
                // The listener captures this bind's data, so a recycled row opens the item it was
                // last bound to.
                item1.onClick {
                    // ignore taps that follow the previous one within 500 ms
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        // The timestamp lives on ViewX, so the 500 ms window is shared by all
                        // three slots, every row, and any other code reading ViewX.touchTime.
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = item1.id
                        // The time is stamped before the activity starts, so a fast second tap
                        // during launch is dropped.
                        ViewX.touchTime = System.currentTimeMillis()
                        // The item is put in shared state, and its id is also passed under
                        // "product_id".
                        state.commonProductData = data.items[0]
                        context?.startActivity<CommodityActivity>(Pair("product_id", data.items[0].id))
                    }
                }

                // INVISIBLE rather than GONE keeps the empty slot's space, so with one or two
                // items the filled slots keep their positions.
                item2.visibility = if(data.items.size > 1) View.VISIBLE else View.INVISIBLE
                if(data.items.size > 1) {
                    title2.text = data.items[1].short_title
                    price2.text = "¥" + data.items[1].price / 100f
                    tv_sale_percent2.text = String.format("%.1f", 1f*data.items[1].price/(1f*data.items[1].origin_price) * 10)
                    icon_ju2.visibility = if(data.items[1].activity_type == "聚划算") View.VISIBLE else View.GONE
                    GlideUtil.getInstance().glideLoad(context, data.items[1].image, icon2, R.mipmap.default_product)
                }
                // Registered even when the slot is empty; this handler reads data.items[1].
                item2.onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = item2.id
                        ViewX.touchTime = System.currentTimeMillis()
                        state.commonProductData = data.items[1]
                        context?.startActivity<CommodityActivity>(Pair("product_id", data.items[1].id))
                    }
                }
                // Same rule for the third slot: shown only with three or more items, otherwise
                // kept as blank space.
                item3.visibility = if(data.items.size > 2) View.VISIBLE else View.INVISIBLE
                if(data.items.size > 2) {
                    title3.text = data.items[2].short_title
                    price3.text = "¥" + data.items[2].price / 100f
                    tv_sale_percent3.text = String.format("%.1f", 1f*data.items[2].price/(1f*data.items[2].origin_price) * 10)
                    icon_ju3.visibility = if(data.items[2].activity_type == "聚划算") View.VISIBLE else View.GONE
                    GlideUtil.getInstance().glideLoad(context, data.items[2].image, icon3, R.mipmap.default_product)
                }
                // Mirrors the other two slots, reading data.items[2].
                item3.onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = item3.id
                        ViewX.touchTime = System.currentTimeMillis()
                        state.commonProductData = data.items[2]
                        context?.startActivity<CommodityActivity>(Pair("product_id", data.items[2].id))
                    }
                }
            }
        }
    }
}
