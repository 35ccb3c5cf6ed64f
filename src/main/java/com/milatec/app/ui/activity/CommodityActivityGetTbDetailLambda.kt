/*
 * Turns the HTML of a product page into detail-screen content. It pulls two inline script blocks
 * out of the page text and parses the first into delivery and protection data and the second into
 * seller, item and jump-URL objects. These drive which rows in view2 are shown, the carousel
 * images and the shop rating badges. It writes into the activity's imgList and into the shared
 * state.commonProductData. It then either shows locally stored detail images or asks the activity
 * to fetch them from the description URL.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.MdskipData
import com.milatec.app.data_transfer_object.SellerData
import com.milatec.app.data_transfer_object.TaobaoItem
import com.milatec.app.data_transfer_object.taobao.JumpUrl
import com.milatec.app.source.state
import com.milatec.app.util.JsonUtil
import com.tmall.ultraviewpager.UltraViewPager

import java.io.IOException

import okhttp.OkhttpCallBack

import sen.yuan.magic.magic_core.xFunctor.MatchHtmlElementAttrValue

class CommodityActivityGetTbDetailLambda(private val data: CommonProductData, private val view2: View, private val activity: CommodityActivity) : OkhttpCallBack() {


    override fun onError(e: IOException?) {
        // When e is null, the template prints the word null after the prefix.
        ToastUtil.toast("网络故障：${e?.message}", activity)

    }

    override fun onUi(s: String?) {
        // The match text is stripped of its leading text (which starts with "[" and ends with the
        // variable assignment) and of its last character, so only the JSON object of the
        // _DATA_Mdskip script is left for parsing.
        val json = MatchHtmlElementAttrValue.match(s, "<script>(var _DATA_Mdskip =  [\n].*?) </script>").toString().replace("[var _DATA_Mdskip =  \n", "").run {
            this.substring(0, this.length - 1)
        }

        val mdskipData = JsonUtil.parseObject(json, MdskipData::class.java)

        if (mdskipData != null) {
            val str1 = "快递: 0.00"
            // The postage row is visible only when the postage text contains the free-shipping
            // string; for example, "快递: 0.00" shows it and "快递: 10.00" hides it.
            view2.findViewById<LinearLayout>(R.id.ll_postage).visibility = if (!mdskipData.delivery.postage.contains(str1)) View.GONE else View.VISIBLE

            // The last item decides the row's state, unless an earlier item already made it
            // visible. A matching title forces VISIBLE, and a non-matching one keeps VISIBLE if
            // the row is already visible, otherwise GONE. For titles ["正品保证", "运费险"] the row goes
            // GONE, then VISIBLE. An empty list leaves the row's current state untouched.
            for (it in mdskipData.consumerProtection.items) {
                val str2 = "运费险"
                view2.findViewById<LinearLayout>(R.id.ll_insurance).visibility =
                    if (!it.title.contains(str2)) {
                        if (view2.findViewById<LinearLayout>(R.id.ll_insurance).visibility == View.VISIBLE) View.VISIBLE else View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }

        // Same extraction for the _DATA_Detail script, but two trailing characters are cut instead
        // of one.
        val json2 = MatchHtmlElementAttrValue.match(s, "<script>(var _DATA_Detail = .*?)</script>").toString().replace("[var _DATA_Detail = ", "").run {
            substring(0, this.length - 2)
        }

        // Each parse result below may be null, which is why seller, item and jump data are all
        // null-checked before use.
        val sellerJson = JsonUtil.getItemFromJSonString(json2, "seller")
        val itemJson = JsonUtil.getItemFromJSonString(json2, "item")
        val jumpUrlJson = JsonUtil.getItemFromJSonString(json2, "jumpUrl")
        val sellerData: SellerData? = JsonUtil.parseObject(sellerJson, SellerData::class.java)
        val itemData = JsonUtil.parseObject(itemJson, TaobaoItem::class.java)
        val jumpUrlData = JsonUtil.parseObject(jumpUrlJson, JumpUrl::class.java)

        val imgList = itemData?.images ?: emptyList()
        // Page images replace the carousel content only when the product arrived with no slide
        // images. state's images then points at the same list object as activity.imgList, and
        // slide_images gets a copy of the fetched entries.
        if (data.slide_images.size < 1 && imgList.isNotEmpty()) {
            val getImgList = activity.getImageFromNet(imgList)
            activity.imgList.clear()
            activity.imgList.addAll(getImgList)
            state.commonProductData = state.commonProductData.apply {
                images = activity.imgList
                slide_images.clear()
                slide_images.addAll(getImgList)
            }
            // The adapter is notified and the pager refreshed so the header carousel picks up the
            // new images.
            activity.ultraAdapter.notifyDataSetChanged()
            activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
        }
        if (sellerData != null) {
            // An empty shop name hides the whole shop block; the ratings and icon below are filled
            // only when a name exists.
            if (sellerData.shopName.isEmpty()) {
                view2.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.GONE
            } else {
                view2.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.VISIBLE
                view2.findViewById<TextView>(R.id.text_shop_name).text = sellerData.shopName
                // Each of the three ratings (desc, serv, post) is looked up by a localized name.
                // Its score goes into a text view, and its level maps to a badge: "-1" gives 低
                // with the low background, "0" gives 平, and "1" gives 高. Any other level leaves
                // the badge as it was.
                if (sellerData.findEvaluateByName(activity.getString(R.string.desc)) != null) {
                    sellerData.findEvaluateByName(activity.getString(R.string.desc))?.let {
                        view2.findViewById<TextView>(R.id.text_score_desc).text = it.score
                        val textView: TextView = view2.findViewById(R.id.level_desc)

                        when (it.level) {
                            "-1" -> {
                                textView.text = "低"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_low_corner)
                            }

                            "0" -> {
                                textView.text = "平"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_equal_corner)
                            }

                            "1" -> {
                                textView.text = "高"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_high_corner)
                            }

                            else -> {
                            }
                        }
                    }
                }

                if (sellerData.findEvaluateByName(activity.getString(R.string.serv)) != null) {
                    sellerData.findEvaluateByName(activity.getString(R.string.serv))?.let {
                        view2.findViewById<TextView>(R.id.text_score_serv).text = it.score
                        val textView: TextView = view2.findViewById(R.id.level_serv)

                        when (it.level) {
                            "-1" -> {
                                textView.text = "低"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_low_corner)
                            }

                            "0" -> {
                                textView.text = "平"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_equal_corner)
                            }

                            "1" -> {
                                textView.text = "高"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_high_corner)
                            }

                            else -> {
                            }
                        }
                    }
                }

                if (sellerData.findEvaluateByName(activity.getString(R.string.post)) != null) {
                    sellerData.findEvaluateByName(activity.getString(R.string.post))?.let {
                        view2.findViewById<TextView>(R.id.text_score_post).text = it.score
                        val textView: TextView = view2.findViewById(R.id.level_post)

                        when (it.level) {
                            "-1" -> {
                                textView.text = "低"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_low_corner)
                            }

                            "0" -> {
                                textView.text = "平"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_equal_corner)
                            }

                            "1" -> {
                                textView.text = "高"
                                textView.background = textView.getResources().getDrawable(R.drawable.bg_high_corner)
                            }

                            else -> {
                            }
                        }
                    }
                }


                if (sellerData.shopIcon != null) {
                    // Icons not starting with "http" get "http:" prepended, so a protocol-relative
                    // value beginning with "//" becomes a full http address.
                    GlideApp.getInstance().glideLoad(
                        activity, if (sellerData.shopIcon?.startsWith("http") == true) sellerData.shopIcon!! else "${"http:"}${sellerData.shopIcon}", view2.findViewById<ImageView>(R.id.image_shop), R.color.light_blue
                    )
                }
            }

            // Detail-image loading happens only inside the sellerData != null branch, so a page
            // whose seller block fails to parse loads no detail images here.
            val imgListLocal = activity.getImageLocal(state.commonProductData.id)
            if (imgListLocal.isNotEmpty()) { // 先加载本地图片
                activity.refreshDetailImages(activity.getImageLocal(state.commonProductData.id))
                activity.getSimilar(data.id)
            } else {


                // With no local images, a non-empty https description URL hands loading to
                // getTbDetailImages2, and the return skips the slide-image fallback and getSimilar
                // below.
                jumpUrlData?.apis?.let {
                    if (!it.httpsDescUrl.isNullOrEmpty()) {
                        activity.getTbDetailImages2(data.id, jumpUrlData!!.apis.httpsDescUrl)
                        return
                    }
                }

                // Fallback when neither local images nor a description URL exist: the product's
                // own slide images are shown as detail images.
                activity.refreshDetailImages(data.slide_images)
                activity.getSimilar(data.id)

            }

        }


    }
}

// CommodityActivity.getTbDetail: reads the product page.
internal fun tbDetailCallback(data: CommonProductData, view2: View, activity: CommodityActivity): OkhttpCallBack =
    CommodityActivityGetTbDetailLambda(data, view2, activity)
