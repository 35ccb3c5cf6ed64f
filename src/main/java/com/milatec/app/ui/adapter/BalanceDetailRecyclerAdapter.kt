/*
 * Shows balance entries through an EasyRecyclerView RecyclerArrayAdapter. The library calls
 * OnCreateViewHolder to inflate a row, then calls setData on the holder with each item, which
 * fills in the time, the amount and the description.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.milatec.app.R
import com.milatec.app.data_transfer_object.BalanceDetailData

import org.jetbrains.anko.find

import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class BalanceDetailRecyclerAdapter(context: Context?) :
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<BalanceDetailData.Item>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The non-null assertion throws if a null parent is passed. The row is inflated with
        // attachToRoot false so that the RecyclerView attaches it itself.
        var inflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var itemView = inflater.inflate(R.layout.item_recycler_balance_detail, parent, false)
        return CommonViewHolder(itemView)
    }

    class CommonViewHolder(itemView: View?) : com.jude.easyrecyclerview.adapter.BaseViewHolder<BalanceDetailData.Item>(itemView) {
        var text_time = itemView!!.find<TextView>(R.id.text_time)
        override fun setData(data: BalanceDetailData.Item) {
            super.setData(data)
            itemView.find<TextView>(R.id.text_time).text = data.created_at.UTC8ToDate_mm()
            // amount is divided by 100 before formatting, so 1234 becomes 12.34f and its string
            // "12.34" goes on to to2DecimalString.
            itemView.find<TextView>(R.id.text_amount).text = (data.amount / 100f).toString().to2DecimalString()
            itemView.find<TextView>(R.id.text_event).text = data.description
        }
    }
}
