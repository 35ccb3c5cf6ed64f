/*
 * Shows one product as a modal card in an AlertDialog built with Anko layouts, and holds at most
 * one such dialog in the singleton's dialog field. show() first closes any earlier dialog, builds
 * the card (image, title, price, struck-through original price and a detail button), then creates
 * and shows the dialog and sizes its window. The detail button stores the product in the shared
 * state object and starts an activity picked from state.commityType and the product's is_live
 * flag. dismiss() closes and forgets the current dialog; show() and both buttons call it.
 */
package com.milatec.app.ui.widget

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import org.jetbrains.anko.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

object SearchDialog {
    /**
     * Holds the dialog currently on screen, or null once dismiss() has run.
     */
    var dialog: AlertDialog? = null

    fun show(context: Context, data: CommonProductData) {
        // Closes the previous dialog first, so a second show() replaces the card instead of
        // stacking a new one over it.
        dismiss()
        val builder = AlertDialog.Builder(context)
        // push_image wins when non-empty and image is the fallback; if both are empty, the image
        // view is left without a picture.
        val pushImage = if (data.push_image.isNotEmpty()) data.push_image else data.image

        dialog = builder.setView(context.UI {
            verticalLayout {
                relativeLayout {
                    imageView {
                        onClick {
                            dismiss()
                        }
                        setImageResource(R.mipmap.ss_qx)
                    }.lparams(wrapContent, wrapContent) {
                        alignParentEnd()
                        bottomMargin = dip(22)
                    }
                }
                verticalLayout {
                    backgroundColor = Color.WHITE
                    imageView {
                        adjustViewBounds = true
                        if (pushImage.isNotEmpty()) {
                            GlideApp.with(context).load(pushImage).placeholder(R.mipmap.default_product).centerCrop().into(this)
                        }
                    }
                    textView {
                        textSize = 14f
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                        text = data.short_title
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = dip(16)
                        verticalMargin = dip(7)
                    }
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        textView {
                            textSize = 20f
                            // Price is divided by 100 as a float before the two helpers format it,
                            // so 1999 becomes 19.99 first.
                            text = "¥${(data.price / 100f).toString().cleanEndNumber().to2DecimalString()}"
                        }.lparams(wrapContent, wrapContent) {
                            rightMargin = dip(10)
                        }

                        textView {
                            textSize = 12f
                            textColorResource = R.color.text_grey
                            // ORs in the strike-through flag so the paint flags already set on the
                            // view are kept.
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            text = "¥${(data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()}"
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = dip(16)
                        verticalMargin = dip(7)
                    }
                    textView {
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        textSize = 12f
                        backgroundResource = R.drawable.background_orange_circle_corner
                        onClick {
                            // The branches below read product_id and from back out of state, which
                            // at this point is the same object as data.
                            state.commonProductData = data
                            // pdd opens PddCommodityActivity with the product id as goods_id; for
                            // types other than pdd and jd, is_live picks the recommend detail
                            // screen, else CommodityActivity.
                            if (state.commityType == "pdd") {
                                startActivity<PddCommodityActivity>("goods_id" to data.id)
                            } else if (state.commityType == "jd") {

                            } else if (state.commonProductData.is_live) {
                                startActivity<RecommendProductDetailActivity>("product_id" to state.commonProductData.product_id)
                            } else {
                                startActivity<CommodityActivity>("from" to state.commonProductData.from)
                            }
                            dismiss()
                        }
                        text = "查看详细"
                    }.lparams(matchParent, dip(30)) {
                        horizontalMargin = dip(16)
                        verticalMargin = dip(7)
                    }
                }
            }

        }.view).create()

        // Back presses and outside taps cannot close it, so only the two onClick handlers end it,
        // and both clear the field through dismiss().
        dialog?.setCancelable(false)
        dialog?.show()
        // Done after show(), once the window exists; the clear background leaves only the white
        // inner card and the close icon above it visible.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.apply {
            // Reassigning the attributes is what makes the window apply the 280 dp width.
            attributes = dialog?.window?.attributes?.apply {
                width = context.dip(280)

            }
        }
    }

    fun dismiss() {
        // With no dialog open, the safe call skips dismiss; clearing the field releases the dialog
        // and the context it was built with.
        dialog?.dismiss()
        dialog = null
    }
}
