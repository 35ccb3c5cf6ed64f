/*
 * Shows quick-purchase products as list rows. OnCreateViewHolder inflates one row layout for
 * CommonViewHolder, and its setData fills the image, title, prices, sales count, platform icon and
 * a top-three rank badge from a CommonProductData. Money fields are stored in hundredths and
 * divided by 100 for display. NetSource.token sets both the share button's label and its target.
 * With a token, the button puts the item in state.commonProductData and opens ShareActivity;
 * without one, it opens LoginMainActivity.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FastPurchaseRecyclerAdapter(context: Context?) :
    RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The row is inflated with attachToRoot false so RecyclerView attaches it itself; a null
        // parent throws at the non-null assertion.
        return CommonViewHolder(
            (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_recycler_fast_purchase, parent, false)
        )
    }

    /**
     * setData runs again each time a recycled holder is rebound, so every view it shows is set
     * afresh on each call.
     */
    class CommonViewHolder(view: View?) : BaseViewHolder<CommonProductData>(view) {
        var text_title: TextView = itemView.findViewById(R.id.text_title)
        var text_price: TextView = itemView.findViewById(R.id.text_price)
        var text_picked: TextView = itemView.findViewById(R.id.text_picked)
        var text_coupon_price: TextView = itemView.findViewById(R.id.text_coupon_price)
        var image_product: ImageView = itemView.findViewById(R.id.image_product)
        var text_platform: ImageView = itemView.findViewById(R.id.text_platform)
        var text_price_origin: TextView = itemView.findViewById(R.id.text_price_origin)
        var iv_top: ImageView = itemView.findViewById(R.id.iv_top)
        override fun setData(data: CommonProductData) {
            super.setData(data)
            // Shows the default product image until the loaded one arrives, then draws it with 4
            // px rounded corners.
            GlideApp.with(itemView.context)
                .load(data.image)
                .placeholder(R.mipmap.default_product)
                .transform(RoundedCorners(4))
                .into(itemView.findViewById<ImageView>(R.id.image_product))
            // The title's first line is indented by 17 dp, converted to pixels for the screen
            // density.
            text_title.text = data.short_title.createIndentedText(itemView.context.dip(17))
            // Prices are stored in hundredths: 1999 becomes 19.99f before the text helpers format
            // it.
            itemView.findViewById<TextView>(R.id.text_price).text =
                (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            itemView.findViewById<TextView>(R.id.text_coupon_price).text =
                (data.coupon_price / 100f).toString().cleanEndNumber() + "元券"
            itemView.findViewById<TextView>(R.id.text_picked).text =
                Html.fromHtml("已销 <big><font color=red>${data.sales_count}</font></big> 件")
            // Without a token the label shows no amount. With one, the amount is rate/100 times
            // money/100: commission_rate 50 and commission_money 1000 give 0.5 × 10.0 = 5.0.
            itemView.findViewById<TextView>(R.id.button_fast_purchase).text =
                if (NetSource.token.isEmpty())
                    "分享赚"
                else
                    "分享赚  ¥" + (
                        state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f
                    ).toString().cleanEndNumber().to2DecimalString()
            itemView.findViewById<TextView>(R.id.button_fast_purchase)
                .onClick {
                    // ignore clicks arriving within 500 ms of the previous one
                    when {
                        // The last accepted click time is kept on ViewX rather than on the row, so
                        // a tap on any row within 500 ms of it is dropped; the when has no other
                        // branch.
                        System.currentTimeMillis() - ViewX.touchTime >= 500 -> {
                            NLog.e(
                                "singleClick",
                                System.currentTimeMillis() - ViewX.touchTime
                            )
                            ViewX.touchViewId = itemView.findViewById<TextView>(R.id.button_fast_purchase).id
                            ViewX.touchTime = System.currentTimeMillis()
                            if (NetSource.token.isNotEmpty()) {
                                // The item reaches ShareActivity through shared state rather than
                                // the intent, and it is stored before the start call.
                                state.commonProductData = data
                                itemView.context.startActivity<ShareActivity>()
                            } else {
                                itemView.context.startActivity<LoginMainActivity>()
                            }
                        }
                    }
                }
            // shop_type "B" gets the Tmall icon; any other value gets the Taobao icon.
            itemView.findViewById<ImageView>(R.id.text_platform).imageResource =
                if (data.shop_type == "B")
                    R.mipmap.icon_product_tmall
                else
                    R.mipmap.icon_product_taobao
            itemView.findViewById<TextView>(R.id.text_price_origin).run {
                text =
                    "原价" + (data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()
                // OR-ing in the flag keeps the other paint flags, so binding the same row again
                // changes nothing.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            itemView.findViewById<ImageView>(R.id.iv_top).run {
                // Only data positions 0, 1 and 2 get a rank badge. The rest are INVISIBLE, which
                // keeps their space and hides a badge left over from a recycled row.
                visibility = when {
                    dataPosition == 0 -> {
                        imageResource = R.mipmap.card_numberone
                        View.VISIBLE
                    }
                    dataPosition == 1 -> {
                        imageResource = R.mipmap.card_numbertwo
                        View.VISIBLE
                    }
                    dataPosition == 2 -> {
                        imageResource = R.mipmap.card_numberthree
                        View.VISIBLE
                    }
                    else -> {
                        View.INVISIBLE
                    }
                }
            }
        }
    }

}
