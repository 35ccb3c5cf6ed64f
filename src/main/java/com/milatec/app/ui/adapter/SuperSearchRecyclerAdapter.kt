/*
 * Shows product search results as a list: the adapter inflates one item layout per row and hands
 * each row a view holder that binds one CommonProductData. The view holder fills in the title,
 * image, price, coupon value, sales count, share earnings and platform icon, changing several of
 * these by searchType. The adapter takes searchType and the share callback and passes both into
 * every holder it creates. A tap on the earnings text calls the callback with the row's data
 * position, but only after a half-second check against tap time kept in ViewX, which every holder
 * reads and writes.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.CommonData
import com.milatec.app.source.state

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class SuperSearchRecyclerAdapter(context: Context?, val searchType: Int, private val functionShare: (dataPosition: Int) -> Unit) : RecyclerArrayAdapter<CommonProductData>(context) {

    /**
     * Inflates with the parent but without attaching, so the RecyclerView can add the row itself.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder(
                (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.item_recycler_super_search, parent, false),
                searchType,
                functionShare)
    }
    class CommonViewHolder(itemView: View?, val searchType: Int, val functionShare: (dataPosition: Int) -> Unit) : BaseViewHolder<CommonProductData>(itemView) {

        var title: TextView = itemView!!.find(R.id.title)
        var text_price: TextView = itemView!!.find(R.id.text_price)
        var text_sales: TextView = itemView!!.find(R.id.text_sales)
        var text_coupon_price: TextView = itemView!!.find(R.id.text_coupon_price)
        var text_earn: TextView = itemView!!.find(R.id.text_earn)
        var image_product: ImageView = itemView!!.find(R.id.image_product)
        var team_mark: TextView = itemView!!.find(R.id.team_mark)
        var text_platform: ImageView = itemView!!.find(R.id.text_platform)

        override fun setData(data: CommonProductData) {
            super.setData(data)
          // Search results of the Taobao type show the short title as is; every other type indents
          // it by 17 dp, converted to pixels for this screen.
          val  mtitle =  if(searchType==CommonData.SEARCH_TYPE_TAOBAO)data.short_title else data.short_title.createIndentedText(context.dip(17))
            title.text= mtitle
            team_mark.visibility = if(data.is_team_product) View.VISIBLE else View.GONE
            text_earn.onClick {
                // Ignore clicks arriving within 500 ms of the previous one
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // ViewX is shared by all rows, so a tap on any row's earnings text within 500
                    // ms of an accepted tap elsewhere is ignored too; the time only moves forward
                    // when a tap is accepted.
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()
                    functionShare(dataPosition)
                }
            }
            GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).into(image_product)
            // Prices are held in cents, so 12345 is shown from 123.45.
            text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            text_coupon_price.text = "${(data.coupon_price / 100f).toString().cleanEndNumber()}元券"
            // Taobao counts of 10000 or more are shown in units of 10000 with one decimal, for
            // example 25000 becomes 2.5 followed by 万. Other search types use the server's
            // ready-made string.
            text_sales.text = Html.fromHtml(
                    "已销<big><font color=red>${
                    if(searchType==CommonData.SEARCH_TYPE_TAOBAO){
                    when {
                        data.sales_count >= 10000 -> "${String.format("%.1f", data.sales_count * 1.0f / 10000)}万"
                        else -> data.sales_count.toString().cleanEndNumber()
                    }
                    }else{
                        if(data.sales_count_str.isEmpty()) "" else data.sales_count_str
                    }
                    }</font></big>件")

            // Without a token only the label is shown. Otherwise both the rate and the commission
            // are divided by 100 and multiplied: a rate of 50 and commission of 800 give 4.0
            // before formatting.
            text_earn.text=if(NetSource.token.isEmpty()) "分享赚" else "分享赚  ¥${(state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()}"
            // Values other than 10, 11 and 12 leave the platform icon as this recycled row last
            // had it.
            when(searchType){
                10->{
                    text_platform.visibility = View.GONE
                }
                11->{
                    text_platform.visibility = View.VISIBLE
                    text_platform.setImageResource(R.mipmap.icon_product_pinduoduo)
                }
                12->{
                    text_platform.visibility = View.VISIBLE
                    text_platform.setImageResource(R.mipmap.icon_jingdong)

                }
            }
        }

    }

}
