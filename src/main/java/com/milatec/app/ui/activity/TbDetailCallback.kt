/*
 * Handles the HTML of a product page fetched with OkHttp and fills Commodity2Activity's detail
 * screen from script data embedded in that page. onError only shows a toast. onUi cuts two JSON
 * blobs out of script tags with regexes: one drives the postage and freight-insurance rows, and
 * the other yields the seller, item and jump-URL objects. Item images refill the carousel and
 * shared state when the product has none, and seller data fills the shop block and its three
 * ratings. Finally, one of three sources is picked for the detail images.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.Evaluates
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

class TbDetailCallback(var product: CommonProductData, var detailView: View?,var activity: Commodity2Activity)
    : OkhttpCallBack() {
    override fun onError(e: IOException?) {
        ToastUtil.toast("网络故障：${e?.message}",activity)
    }
    //获取快递和保险，淘宝详情图片获取
    override fun onUi(s: String?) {
        // The match result prints as '[' plus the captured text plus a closing character; removing
        // the prefix here and the last character below leaves only the JSON object.
        var jieguo = MatchHtmlElementAttrValue.match(s, "<script>(var _DATA_Mdskip =  [\n].*?) </script>")
                .toString().replace("[var _DATA_Mdskip =  \n", "")
        jieguo = jieguo.substring(0, jieguo.length - 1)
        val mdskipData: MdskipData? = JsonUtil.parseObject(jieguo, MdskipData::class.java)
        if (mdskipData != null) {
            // The postage row shows only when the postage text contains a zero express fee.
            detailView!!.findViewById<LinearLayout>(R.id.ll_postage).visibility = if (mdskipData.delivery.postage.contains("快递: 0.00")) View.VISIBLE else View.GONE
            mdskipData.consumerProtection.items.forEach {
                    // Visibility works as an OR across items: titles no, yes, no give GONE,
                    // VISIBLE, VISIBLE, and once visible it stays so. With no items, the layout's
                    // own setting is kept.
                    detailView!!.findViewById<LinearLayout>(R.id.ll_insurance).visibility = if (it.title.contains("运费险") || detailView!!.findViewById<LinearLayout>(R.id.ll_insurance).visibility == View.VISIBLE
                    ) View.VISIBLE else View.GONE
            }
        }

        var detail = MatchHtmlElementAttrValue.match(s, "<script>(var _DATA_Detail = .*?)</script>")
                .toString().replace("[var _DATA_Detail = ", "")
        // Two trailing characters are cut here, the closing bracket of the printed match among
        // them.
        detail = detail.substring(0, detail.length - 2)
        // Each part is pulled out as a JSON string and parsed on its own, so any of the three may
        // end up null independently.
        val seller: String? = JsonUtil.getItemFromJSonString(detail, "seller")
        val item: String? = JsonUtil.getItemFromJSonString(detail, "item")
        val jumpUrl: String? = JsonUtil.getItemFromJSonString(detail, "jumpUrl")
        val sellerData: SellerData? = JsonUtil.parseObject(seller, SellerData::class.java)
        val taobaoItem: TaobaoItem? = JsonUtil.parseObject(item, TaobaoItem::class.java)
        val jumpri_url: JumpUrl? = JsonUtil.parseObject(jumpUrl, JumpUrl::class.java)
        // A missing item or image list becomes empty, which skips the carousel refresh below.
        var imgs: List<String> = taobaoItem?.images ?: emptyList()
        //刷新轮播图
        if (product.slide_images.size < 1 && !imgs.isNullOrEmpty()) {
            val slideImageUrl=activity.getImageFromNet(imgs)
            activity.imgList.clear()
            activity.imgList.addAll(slideImageUrl)
            // The shared product data is updated too, with images pointing at the activity's own
            // imgList object, so later readers of state see the same pictures.
            state.commonProductData=state.commonProductData.apply {
                images=activity.imgList
                slide_images.clear()
                slide_images.addAll(slideImageUrl)
            }
            activity.ultraAdapter.notifyDataSetChanged()
            // Both the adapter and the header's pager are told to reload, so the new images show.
            activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
        }
        // All shop and detail-image work below depends on the seller parsing; with no seller data,
        // no detail images are requested here.
        if (sellerData != null) {
            // An empty shop name hides the shop block, but the detail-image choice at the end
            // still runs.
            if (sellerData.shopName.isEmpty()) {
                detailView!!.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.GONE
            } else {

                detailView!!.findViewById<LinearLayout>(R.id.layout_shop).visibility = View.VISIBLE
                detailView!!.findViewById<TextView>(R.id.text_shop_name).text = sellerData!!.shopName
                // Each rating is found by a name from string resources. Levels 0, 1 and -1 map to
                // the labels 平, 高 and 低 with matching backgrounds; any other level leaves the
                // layout's defaults.
                if (sellerData!!.findEvaluateByName(activity.getString(R.string.desc)) != null) {
                    val evaluate = sellerData!!.findEvaluateByName(activity.getString(R.string.desc))
                    detailView!!.findViewById<TextView>(R.id.text_score_desc).text = evaluate.score
                    val txtDaskScore = detailView!!.findViewById<View>(R.id.level_desc) as (TextView)


                    when (evaluate.level) {
                        "0" -> {
                            txtDaskScore.text = "平"
                            txtDaskScore.background = txtDaskScore.resources.getDrawable(R.drawable.bg_equal_corner)
                        }
                        "1" -> {
                            txtDaskScore.text = "高"
                            txtDaskScore.background = txtDaskScore.resources.getDrawable(R.drawable.bg_high_corner)
                        }
                        "-1" -> {
                            txtDaskScore.text = "低"
                            txtDaskScore.background = txtDaskScore.resources.getDrawable(R.drawable.bg_low_corner)
                        }
                    }
                }
                // Same lookup and level mapping, for the rating named by R.string.serv.
                if (sellerData!!.findEvaluateByName(activity.getString(R.string.serv)) != null) {
                    val evaluate = sellerData!!.findEvaluateByName(activity.getString(R.string.serv))
                    detailView!!.findViewById<TextView>(R.id.text_score_serv).text = evaluate.score
                    val txtServScore = detailView!!.findViewById<View>(R.id.level_serv) as (TextView)
                    when (evaluate.level) {
                        "0" -> {
                            txtServScore.text = "平"
                            txtServScore.background = txtServScore.resources.getDrawable(R.drawable.bg_equal_corner)
                        }
                        "1" -> {
                            txtServScore.text = "高"
                            txtServScore.background = txtServScore.resources.getDrawable(R.drawable.bg_high_corner)
                        }
                        "-1" -> {
                            txtServScore.text = "低"
                            txtServScore.background = txtServScore.resources.getDrawable(R.drawable.bg_low_corner)
                        }
                    }
                }
                // Same lookup and level mapping, for the rating named by R.string.post.
                if (sellerData!!.findEvaluateByName(activity.getString(R.string.post)) != null) {
                    val evaluate = sellerData!!.findEvaluateByName(activity.getString(R.string.post))
                    detailView!!.findViewById<TextView>(R.id.text_score_post).text = evaluate.score
                    val txtPostScore = detailView!!.findViewById<View>(R.id.level_post) as (TextView)
                    when (evaluate.level) {
                        "0" -> {
                            txtPostScore.text = "平"
                            txtPostScore.background = txtPostScore.resources.getDrawable(R.drawable.bg_equal_corner)
                        }
                        "1" -> {
                            txtPostScore.text = "高"
                            txtPostScore.background = txtPostScore.resources.getDrawable(R.drawable.bg_high_corner)
                        }
                        "-1" -> {
                            txtPostScore.text = "低"
                            txtPostScore.background = txtPostScore.resources.getDrawable(R.drawable.bg_low_corner)
                        }
                    }
                }
                if (sellerData!!.shopIcon != null) {
                    val headurl = if (sellerData!!.shopIcon!!.startsWith("http")) sellerData!!.shopIcon else "http:" + sellerData!!.shopIcon
                    GlideApp.getInstance().glideLoad(activity, headurl!!,
                            detailView!!.findViewById(R.id.image_shop), R.color.light_blue)
                }
            }
            // Detail images come from the first source available: images saved locally for this
            // product, then the description URL from jumpUrl, then the product's slide images.
            if (activity.getImageLocal(state.commonProductData.id).size > 0) {
                activity.refreshDetailImages(activity.getImageLocal(state.commonProductData.id))
                activity.getSimilar(product.id)
            } else if (jumpri_url != null && (jumpri_url!!.apis.httpsDescUrl?.length ?: 0) > 0) {
                // Unlike the other two branches, getSimilar is not called here.
                activity.getTbDetailImages2(product.id, jumpri_url!!.apis.httpsDescUrl!!)
            } else {
                activity.refreshDetailImages(product.slide_images)
                activity.getSimilar(product.id)
            }
        }
    }
}
