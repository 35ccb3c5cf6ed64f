/*
 * Renders a product share card into the fragment's ll_share_image layout and saves it as a PNG.
 * When invoked with a CommandData, it first copies the share text into the edit field. It then
 * stops with a toast if the image adapter is empty, and otherwise fills in the title, prices,
 * guide text and a QR code of short_url. Finally it loads the main image with Glide, and only when
 * that load succeeds does it snapshot the layout, save the file, request a media scan and, if the
 * save worked, call functor. It reads and writes fragment state directly: shareTemplateData,
 * imgMain, saveImageName and commandImageUri.
 */
package com.milatec.app.ui.fragment

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.milatec.app.R
import com.milatec.app.actions.copyShareTemplateByCode
import com.milatec.app.actions.copyShareTemplateByCodePdd
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.APIs
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ShareImageRecyclerAdapter
import com.milatec.app.ui.widget.EditTextWithScrollView
import com.milatec.app.util.GlideUtil
import org.jetbrains.anko.dip
import android.graphics.drawable.Drawable
import java.io.File
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

class SaveCommandImageAction(
    private val fragment: WxGroupFragment,
    private val functor: (() -> Unit)?
) : (CommandData) -> Unit {

    override fun invoke(data: CommandData) {
        // The template is created for every search type, so the fragment holds a non-null
        // shareTemplateData afterwards, even though only the Taobao branch passes it on.
        if (fragment.shareTemplateData == null) {
            fragment.shareTemplateData = APIs.ShareTemplateData()
        }
        when {
            // Taobao searches use the template-based copy; every other search type, including 11
            // and 12 below, goes through the Pdd variant without a template.
            fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO -> {
                fragment.shareTemplateData?.apply {
                    fragment.copyShareTemplateByCode(
                        fragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit),
                        data,
                        this
                    )
                }
            }
            else -> {
                fragment.copyShareTemplateByCodePdd(
                    fragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit),
                    data
                )
            }
        }
        // This check runs after the share text has already been copied, so the text updates even
        // when there is no image; it also guarantees that allData[0] exists further down.
        if (fragment.shareImageRecyclerAdapter.allData.isEmpty()) {
            ToastUtil.toast("该商品没有主图", fragment.requireActivity())
            return
        }
        fragment.requireView().findViewById<LinearLayout>(R.id.ll_share_image).apply {
            with(this) {
                // imgMain is kept on the fragment so the Glide listener can put the loaded
                // drawable into it.
                fragment.imgMain = findViewById<ImageView>(R.id.img_main)
                val textViewShortTitle =
                    findViewById<TextView>(R.id.tv_title)
                val textViewPrice = findViewById<TextView>(R.id.tv_price)
                val textViewContent =
                    findViewById<TextView>(R.id.tv_content)
                val imgCode =
                    findViewById<ImageView>(R.id.img_code)
                val iconType =
                    findViewById<ImageView>(R.id.icon_type)
                val textViewOldPrice =
                    findViewById<TextView>(R.id.text_origin_price)
                val textViewCouponPrice =
                    findViewById<TextView>(R.id.text_coupon_price)
                val backupImgCode =
                    findViewById<ImageView>(R.id.img_code2)

                val tv4 =
                    findViewById<TextView>(R.id.tv4)

                val rlContent =
                    findViewById<RelativeLayout>(R.id.rl_content)

                // All product fields come from the global state; only short_url is taken from the
                // command data.
                val product = state.commonProductData

                val shareUrl = data.short_url

                // A single 95dp-square QR bitmap is shown in both code views, the main one and the
                // backup one.
                val bitmap = QrUtil.createImage(
                    shareUrl, context.dip(95),
                    context.dip(95), null
                )

                // With empty product text, the backup code and tv4 replace rl_content; with any
                // text, rl_content is shown and both of those are hidden.
                if (product.text.isEmpty()) {
                    backupImgCode.visibility = View.VISIBLE
                    tv4.visibility = View.VISIBLE
                    rlContent.visibility = View.GONE
                } else {
                    backupImgCode.visibility = View.GONE
                    tv4.visibility = View.GONE
                    rlContent.visibility = View.VISIBLE
                }

                imgCode.setImageBitmap(bitmap)
                backupImgCode.setImageBitmap(bitmap)
                iconType.setImageResource(
                    if (product.shop_type == "B") {
                        R.mipmap.icon_tmall
                    } else {
                        R.mipmap.icon_taobao
                    }
                )
                iconType.visibility = if (fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
                if (fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
                    // The 17dp indent is applied only in the Taobao case, the same case in which
                    // the icon is visible.
                    textViewShortTitle.text =
                        product.short_title.createIndentedText(
                            context.dip(
                                17
                            )
                        )
                } else {
                    textViewShortTitle.text = product.short_title
                }
                // Prices are stored in hundredths: 1990 becomes 19.9f, then "19.9", and the final
                // format comes from cleanEndNumber and to2DecimalString.
                textViewPrice.text =
                    product.price.div(100.0f).toString().cleanEndNumber().to2DecimalString()
                textViewContent.text =
                    fragment.requireActivity().getString(R.string.share_guide) +
                            when (fragment.searchType) {
                                10 -> "淘宝"
                                11 -> "拼多多"
                                12 -> "京东"
                                else -> "淘宝"
                            } + fragment.requireActivity().getString(R.string.share_guide2)
                textViewOldPrice.text =
                    "¥" + product.origin_price.div(100.0f).toString().cleanEndNumber()
                        .to2DecimalString()
                // Combining with or keeps the existing paint flags and adds the strikethrough.
                textViewOldPrice.paintFlags = textViewOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // The coupon amount goes through cleanEndNumber only, without to2DecimalString,
                // unlike the two prices.
                textViewCouponPrice.text =
                    "${product.coupon_price.div(100.0f).toString().cleanEndNumber()}元券"
                // The first selected image wins; without a selection, the first adapter item is
                // used. The two sources are cast to different types.
                val imgUrl =
                    if (fragment.selectedImages.isEmpty()) {
                        (fragment.shareImageRecyclerAdapter.allData[0] as ShareImageRecyclerAdapter.ShareImageAdapterData).url
                    } else {
                        fragment.selectedImages[0] as String
                    }
                GlideUtil.getInstance().glideLoadWithListener(
                    context,
                    imgUrl,
                    fragment.imgMain,
                    R.mipmap.default_product,
                    object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The drawable is set here, before printView, so that the snapshot
                            // includes the main image.
                            fragment.imgMain?.setImageDrawable(resource)
                            // If the fragment has no view any more, nothing is saved and no toast
                            // appears.
                            val root = fragment.view ?: return false
                            val printView = fragment.printView(root.findViewById<LinearLayout>(R.id.ll_share_image))
                            // Product id, profile id and the current milliseconds are
                            // concatenated, so repeated saves of the same product get distinct
                            // file names.
                            fragment.saveImageName =
                                "${state.commonProductData.id}${state.userProfileData.profile.id}${System.currentTimeMillis()}.png"
                            fragment.commandImageUri = Uri.fromFile(
                                File(
                                    FileUtils.getInstance().getFilePath(fragment.saveImageName)
                                )
                            )
                            // The media scan broadcast is sent whether or not the save succeeded.
                            val flag = FileUtils.getInstance().saveFile(printView, fragment.saveImageName, context)
                            fragment.activity?.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    fragment.commandImageUri
                                )
                            )
                            ToastUtil.toast(if (flag) "保存成功" else "保存失败", fragment.requireActivity())
                            if (flag) {
                                functor?.invoke()
                            }
                            // Returning false lets Glide continue its normal handling of the
                            // target.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // On failure, nothing is saved and functor is not called.
                            ToastUtil.toast("加载主图失败", fragment.requireActivity())
                            return false
                        }
                    }
                )
            }
        }
    }
}
