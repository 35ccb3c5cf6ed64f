/*
 * Fills product rows of a recycler list from CommonProductData items, one item_view_pop_type
 * layout per row. Money fields are integers that are divided by 100 and passed through
 * cleanEndNumber and to2DecimalString before display. Whether NetSource.token is empty decides
 * both the earnings label and which screen the share click opens. The click handler saves the
 * row's product into shared state and ignores taps that fall within 500 ms of the time held in
 * ViewX.touchTime.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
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
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class CompliationAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
        return CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_view_pop_type, parent, false))
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var title = itemView!!.findViewById<TextView>(R.id.text_title)
        var text_price = itemView!!.findViewById<TextView>(R.id.text_price)
        var text_coupon_price = itemView!!.findViewById<TextView>(R.id.text_coupon_price)
        var text_earn = itemView!!.findViewById<TextView>(R.id.text_earn)
        var text_sales = itemView!!.findViewById<TextView>(R.id.text_sales)
        var image_product = itemView!!.findViewById<ImageView>(R.id.image_product)
        var tv_origin_price = itemView!!.findViewById<TextView>(R.id.tv_like)
        var text_platform = itemView!!.findViewById<TextView>(R.id.text_platform)
        override fun setData(data: CommonProductData) {
            super.setData(data)
            title.text = data.short_title.createIndentedText(context.dip(40))
            GlideApp.with(context).load(data.image).placeholder(R.mipmap.dd_bg).into(image_product)
            // Dividing by 100f gives a float, so an origin_price of 1999 becomes 19.99 before
            // formatting, and the fixed prefix literal goes in front.
            tv_origin_price.text = "原价" + (data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()
            // OR-ing the flag gives the same result every time, so rebinding a recycled row leaves
            // the strike-through unchanged.
            tv_origin_price.paintFlags = tv_origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG// 中间横线
            text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            // Unlike the other prices, this one skips to2DecimalString and gets a suffix literal
            // instead.
            text_coupon_price.text = (data.coupon_price / 100f).toString().cleanEndNumber() + "元券"
            text_sales.text = data.sales_count.toString()

            if (NetSource.token.isEmpty()) {
                text_earn.text = "分享赚"
            } else {
                // Evaluated left to right as commission_rate / 100f * commission_money / 100f; for
                // example, rate 50 and money 1000 give 0.5 * 1000 / 100 = 5.0.
                text_earn.text = "分享赚  ¥" + (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()
            }
            // A new listener replaces the old one on each bind, so the lambda captures the data of
            // the current bind.
            text_earn.onClick {
                //500毫秒内的重复点击不处理
                if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
                else {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // touchViewId and touchTime live on the shared ViewX object, so a click on any
                    // other view that updates touchTime also blocks this one for 500 ms.
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()

                    // The product is stored before the branch, so it stays in state even when the
                    // login screen opens instead of sharing.
                    state.commonProductData = data
                    if (NetSource.token.isEmpty()) {
                        context.startActivity<LoginMainActivity>("action" to "logout")
                    } else {
                        context.startActivity(Intent(context, ShareActivity::class.java))
                    }
                }
            }

            // Any shop_type other than "B", including an empty one, gets the second label.
            text_platform.text = if (data.shop_type == "B") "天猫" else "淘宝"
        }
    }
}
