/*
 * Binds CommonProductData items into list rows that work in one of two modes: a header-only row
 * for items flagged is_title, or a product card with prices, sales, coupon, platform icon and a
 * share button. The adapter inflates one layout for every row and passes each holder the search
 * type and share callback it was built with. For product rows, setData rewrites each field on
 * every bind, so recycled rows do not show leftover product text. Price-like fields are divided by
 * 100 before display. Share taps are throttled through timestamps held on ViewX.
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
import com.milatec.app.source.CommonData
import com.milatec.app.source.state

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class  ClassfiedNewRecyclerAdapter(context: Context?, val searchType:Int, val functionShare: (position: Int) -> Unit) : RecyclerArrayAdapter<CommonProductData>(context)
{
    /**
     * viewType is ignored: every row uses the same layout, and title rows are told apart later in
     * setData by toggling visibility.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int):BaseViewHolder<*>
    {
        var layoutId = R.layout.item_view_classified_new
        var view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutId, parent, false)
        return CommonViewHolder(view,searchType,functionShare)
    }

    /**
     * Looks up the row's views once in init, so setData does not search the view tree on every
     * bind.
     */
    class CommonViewHolder(itemView: View?, val searchType:Int, val functionShare: (position: Int) -> Unit) : BaseViewHolder<CommonProductData>(itemView)
    {
        var title: TextView
        var layout_item: LinearLayout
        var text_title: TextView
        var text_origin_price:TextView
        var text_price: TextView
        var text_sales:TextView
        var text_coupon_price:TextView
        var text_earn:TextView
        var text_platform: ImageView
        var image_product: ImageView

        init {
            title = itemView!!.findViewById(R.id.title)
            layout_item = itemView!!.findViewById(R.id.layout_item)

            text_title = itemView!!.findViewById(R.id.text_title)
            text_origin_price = itemView!!.findViewById(R.id.text_origin_price)
            text_price = itemView!!.findViewById(R.id.text_price)
            text_sales = itemView!!.findViewById(R.id.text_sales)
            text_coupon_price = itemView!!.findViewById(R.id.text_coupon_price)
            text_earn = itemView!!.findViewById(R.id.text_earn)
            text_platform = itemView!!.findViewById(R.id.text_platform)
            image_product = itemView!!.findViewById(R.id.image_product)
        }

        override fun setData(data:CommonProductData)
        {
            super.setData(data)

            // Title rows hide the product card and return before any product field is read,
            // including the non-null assertion on short_title.
            if(data.is_title)
            {
                title.visibility = View.VISIBLE
                layout_item.visibility = View.GONE
                return
            }

            title.visibility = View.GONE
            layout_item.visibility = View.VISIBLE

            text_title.text = data.short_title!!.createIndentedText(context.dip(17))
            // Example: origin_price 1990 becomes 19.9 before cleanEndNumber and to2DecimalString
            // format it.
            text_origin_price.text = "¥"+(data.origin_price /100f).toString().cleanEndNumber().to2DecimalString()
            // The strike-through flag is OR-ed in, so setting it again when a row is rebound
            // changes nothing.
            text_origin_price.paintFlags = text_origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The listener is replaced on each bind and reads dataPosition when tapped, so the
            // callback gets the position of the item currently shown.
            text_earn.onClick {
                // ignore repeated taps within 500 ms
                if (System.currentTimeMillis() - ViewX.touchTime >= 500)
                {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // touchTime is a shared field on ViewX, so other code that updates it also
                    // moves this 500 ms window.
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()
                    functionShare(dataPosition)
                }
            }

            GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).transform(RoundedCorners(4)).into(image_product)
            text_price.text = (data.price /100f).toString().cleanEndNumber().to2DecimalString()
            text_coupon_price.text = (data.coupon_price /100f).toString().cleanEndNumber()+"元券"
            // For Taobao searches, counts of 10000 or more are shortened: 23456 / 10000 = 2.3456,
            // shown as "2.3" followed by 万. Other search types show sales_count_str as given.
            text_sales!!.text = Html.fromHtml("已销<big><font color=red>" +if(searchType == CommonData.SEARCH_TYPE_TAOBAO){
                if(data.sales_count>=10000) String.format("%.1f",(data.sales_count * 1f /10000))+"万" else data.sales_count.toString().cleanEndNumber()
            }else{data.sales_count_str}+ "</font></big>件")


            // Without a token, only the label is shown. Otherwise commission_rate / 100 scales
            // commission_money, and the result is divided by 100 again: a rate of 50 and money of
            // 200 give 0.5 * 200 / 100 = 1.0.
            text_earn.text = if (NetSource.token.isEmpty()) "分享赚" else "分享赚  ¥"+((state.userProfileData.profile.commission_rate /100f* data.commission_money ) /100f).toString().cleanEndNumber().to2DecimalString()

            if (searchType==CommonData.SEARCH_TYPE_TAOBAO){
                // Taobao results show the Tmall icon when shop_type is "B" and the Taobao icon
                // otherwise.
                text_platform.setImageResource(if (data.shop_type=="B")R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao)
            }
            else if (searchType==CommonData.SEARCH_TYPE_PDD){
                text_platform.setImageResource(R.mipmap.icon_product_pinduoduo)
            }
            else if (searchType==CommonData.SEARCH_TYPE_JD){
                text_platform.setImageResource(R.mipmap.icon_jingdong)
            }
        }
    }
}
