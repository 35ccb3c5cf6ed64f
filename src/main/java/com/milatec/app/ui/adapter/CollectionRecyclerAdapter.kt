/*
 * Shows the user's saved products as rows with a name, image and price, each with a cancel
 * control. A click on cancel is debounced through timing fields on ViewX, removes the record from
 * the collection held in state, and posts a CancelCollect event. This adapter's own rows are not
 * removed here, so refreshing them is left to whoever receives that event.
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
import com.milatec.app.actions.CancelCollect
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CollectionRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val mInflater = parent!!.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.item_recycler_collection, parent, false)
        return CommonViewHolder(view)
    }


    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        override fun setData(data: CommonProductData) {
            super.setData(data)
            // findViewById runs on every bind here, because this holder caches no child views.
            with(itemView)
            {
                findViewById<TextView>(R.id.text_product_name).text = data.short_title
                GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product)
                    .into(findViewById<ImageView>(R.id.image_product))
                findViewById<TextView>(R.id.text_price).text=(data.price/100f).toString().cleanEndNumber().to2DecimalString()

                val cancelView = findViewById<TextView>(R.id.text_cancel)
                // Each bind sets a new click listener that replaces the previous one, so the
                // lambda always captures the record currently shown.
                cancelView.onClick {
                    // ignore clicks that follow the previous one within 500 ms
                    if(System.currentTimeMillis() - ViewX.touchTime >= 500){
                        NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                        // ViewX holds one time and one view id for every caller, so a click on any
                        // other view debounced through ViewX within 500 ms also blocks this one.
                        ViewX.touchViewId = cancelView.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // Removal relies on CommonProductData equality. The collection is then
                        // assigned back to itself so that any setter on state.collectProducts
                        // runs.
                        state.collectProducts=state.collectProducts.apply {
                            items.remove(data)
                        }
                        MagicBus.post(CancelCollect())
                    }
                }
            }
        }
    }


}
