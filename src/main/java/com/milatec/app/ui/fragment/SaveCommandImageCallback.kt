/*
 * Runs when command data arrives. It first copies the share text into the fragment's edit field
 * with the copy routine for the current platform. It then fills the fragment's share-image layout
 * with a title, prices, a platform label and a QR code for the command's short URL. Product fields
 * come from state.commonProductData, not from the command data. Last, it starts a Glide load of
 * the main image with SaveCommandImageListener, which receives the layout, this callback and the
 * data.
 */
package com.milatec.app.ui.fragment

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.milatec.app.R
import com.milatec.app.actions.copyShareTemplateByCode
import com.milatec.app.actions.copyShareTemplateByCodePdd
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.util.GlideUtil
import org.jetbrains.anko.dip
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
* Copies the share text and fills the share image layout with the product data and its QR code.
* @param data
*/
class SaveCommandImageCallback(val friendFragment: FriendFragment, val functor: (() -> Unit)?) : (CommandData) -> Unit {
    override fun invoke(data: CommandData) {
        // Taobao copies text only when the fragment has share template data. Every other search
        // type, JD included, goes through the Pdd copy routine.
        if (friendFragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
            val shareTemplate = friendFragment.shareTemplateData
            if (shareTemplate != null) {
                friendFragment.copyShareTemplateByCode(friendFragment.edit_text!!, data, shareTemplate)
            }
        } else {
            friendFragment.copyShareTemplateByCodePdd(friendFragment.edit_text!!, data)
        }
        // Stops after copying when the image adapter is empty, because the fallback main-image URL
        // below is its first item.
        if (friendFragment.adapter1.allData.isEmpty()) {
            ToastUtil.toast("该商品没有主图", friendFragment.requireActivity())
            return
        }
        val ivContainer = friendFragment.view!!.findViewById<LinearLayout>(R.id.ll_share_image)
        // Kept on the fragment, so the Glide load below targets the fragment's own field.
        friendFragment.imgMain = ivContainer.findViewById<ImageView>(R.id.img_main)
        val tvTitle = ivContainer.findViewById(R.id.tv_title) as TextView
        val tvPrice = ivContainer.findViewById(R.id.tv_price) as TextView
        val tvContent = ivContainer.findViewById(R.id.tv_content) as TextView
        val imgCode = ivContainer.findViewById(R.id.img_code) as ImageView
        val iconType = ivContainer.findViewById(R.id.icon_type) as ImageView
        val tv2 = ivContainer.findViewById(R.id.text_coupon_price) as TextView
        val tv3 = ivContainer.findViewById(R.id.text_origin_price) as TextView
        val imgCode2 = ivContainer.findViewById(R.id.img_code2) as ImageView
        val tv4 = ivContainer.findViewById(R.id.tv4) as TextView
        val rlContent: RelativeLayout = ivContainer.findViewById(R.id.rl_content)
        val pdd = state.commonProductData
        // One 95 dp square bitmap serves both QR image views.
        val bitmap = QrUtil.createImage(data.short_url, ivContainer.context.dip(95), ivContainer.context.dip(95), null)
        // An empty product text shows the second code and tv4 and hides the content block. A
        // non-empty text does the reverse.
        if (pdd.text.isEmpty()) {
            imgCode2.visibility = View.VISIBLE
            tv4.visibility = View.VISIBLE
            rlContent.visibility = View.GONE
        } else {
            imgCode2.visibility = View.GONE
            tv4.visibility = View.GONE
            rlContent.visibility = View.VISIBLE
        }
        imgCode.setImageBitmap(bitmap)
        imgCode2.setImageBitmap(bitmap)
        // Shop type "B" selects the Tmall icon and any other value the Taobao icon. The icon is
        // visible only for Taobao searches.
        iconType.setImageResource(if (pdd.shop_type == "B") R.mipmap.icon_tmall else R.mipmap.icon_taobao)
        if (friendFragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
            iconType.visibility = View.VISIBLE
        } else {
            iconType.visibility = View.GONE
        }
        if (friendFragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
            // Only Taobao titles get the 17 dp indent.
            tvTitle.text = pdd.short_title.createIndentedText(ivContainer.context.dip(17))
        } else {
            tvTitle.text = pdd.short_title
        }
        // Prices are held in hundredths: 1990 becomes 19.9 before cleanEndNumber and
        // to2DecimalString format it.
        tvPrice.text = ((pdd.price / 100f).toString().cleanEndNumber()).to2DecimalString()
        // The platform name is 拼多多 for Pdd, 京东 for JD and 淘宝 for any other search type.
        tvContent.text = friendFragment.requireActivity().getString(R.string.share_guide) + (if (friendFragment.searchType == CommonData.SEARCH_TYPE_PDD) {
            "拼多多"
        } else if (friendFragment.searchType == CommonData.SEARCH_TYPE_JD) {
            "京东"
        } else {
            "淘宝"
        }) + friendFragment.requireActivity().getString(R.string.share_guide2)
        tv3.text = "¥" + ((pdd.origin_price / 100f).toString().cleanEndNumber()).to2DecimalString()
        // OR-ing keeps the existing paint flags and adds strikethrough for the original price.
        tv3.paintFlags = tv3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // The coupon amount skips the two-decimal formatting and is followed by 元券.
        tv2.text = (pdd.coupon_price / 100f).toString().cleanEndNumber() + "元券"
        // The user's first selected image takes priority. The adapter's first image is used only
        // when nothing is selected.
        val url = if (friendFragment.selectedImages.isEmpty()) friendFragment.adapter1.allData[0].url else friendFragment.selectedImages[0]
        GlideUtil.getInstance().glideLoadWithListener(ivContainer.context, url, friendFragment.imgMain,
                R.mipmap.default_product, SaveCommandImageListener(ivContainer, this, data))
    }
}
