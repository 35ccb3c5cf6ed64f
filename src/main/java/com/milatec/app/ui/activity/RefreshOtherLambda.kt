/*
 * Fills the product detail header from state.commonProductData and returns it, as a () -> View
 * built for either Commodity2Activity or CommodityActivity. invoke takes the CommodityActivity
 * path when outer was set and the Commodity2Activity path otherwise. Both paths set the collect
 * icon and tag, title, prices, monthly sales, coupon block, recommendation text, platform icons
 * and the earn and save amounts, then call getTbDetail. The Commodity2Activity path uses inline
 * long-click lambdas and doOnPreDraw, while the CommodityActivity path uses the
 * TitleLongClickListener, RecommendLongClickListener and PreDrawListener classes below. Copying
 * goes through copyThis, which also records the text in state.clipTextBySelf.
 */
package com.milatec.app.ui.activity

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import com.milatec.app.R
import com.milatec.app.source.state
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.toast
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import com.milatec.app.data_transfer_object.CommonProductData

/**
 * Implementing () -> View lets an instance be handed out wherever a header factory is expected;
 * each call re-reads the shared state, so the header reflects the product data current at call
 * time, not at construction.
 */
class RefreshOtherLambda : (()->View) {
    // The header of Commodity2Activity (refreshOtherAction) or of CommodityActivity (createRefreshOther);
    // one of the two is set, by the constructor used.
    lateinit var activity: Commodity2Activity
        private set
    lateinit var outer: CommodityActivity
        private set

    constructor(commodityActivity: Commodity2Activity) {
        activity = commodityActivity
    }

    constructor(commodityActivity: CommodityActivity) {
        outer = commodityActivity
    }

    /**
     * Only the lateinit set by the chosen constructor is initialized, and reading the other one
     * throws UninitializedPropertyAccessException, so checking outer is what selects the path.
     */
    override fun invoke(): View = if (::outer.isInitialized) invoke(outer) else invoke(activity)

    private fun invoke(commodityActivity: Commodity2Activity): View {
        val header = commodityActivity.headerView
        val content = state.commonProductData
        val ivCollect = commodityActivity.findViewById<ImageView>(R.id.image_collect)
        // The collect state is written twice, as the icon and as the layout's tag string, so both
        // agree; is_collectable is switched on only after both are set.
        ivCollect.imageResource = if(content.is_collect())
            R.mipmap.spxq_sczt else R.mipmap.spxq_sc
        val collectLayout = commodityActivity.findViewById<LinearLayout>(R.id.layout_collect)
        collectLayout.tag = if(content.is_collect()) "already" else "no"
        commodityActivity.is_collectable = true
        header.findViewById<TextView>(R.id.text_title).apply {
            // The indent is 17dp converted to pixels for this context's density, e.g. 51 px at
            // density 3.
            text = content.short_title.createIndentedText(header.context.dip(17))
        }

        // No returnValue is passed here, unlike the recommendation text below, which passes true
        // to report the long press as consumed.
        header.findViewById<TextView>(R.id.text_title).onLongClick { _ ->
            header.context.copyThis(content.short_title)
            commodityActivity.toast("已复制")
        }

        // 领劵后价格
        header.findViewById<TextView>(R.id.text_price).apply {
            // price is divided by 100 as a Float, so 1990 gives 19.9, and that string then goes
            // through cleanEndNumber and to2DecimalString.
            text = (content.price / 100F).toString().cleanEndNumber().to2DecimalString()
        }

        // 原价格
        header.findViewById<TextView>(R.id.text_origin_price).apply {
            // paintFlags is OR-ed so the flags already set stay on while strike-through is added.
            text = "原价¥"+(content.origin_price / 100F).toString().cleanEndNumber().to2DecimalString()

            // 中划线
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // 月销量
        val monthSales = if(content.sales_count>=10000)
            "${String.format("%.1f", content.sales_count*1F/10000)}万"
        else content.sales_count.toString()

        // Counts of 10000 or more are shown in units of 万 with one decimal: 12345 gives 1.2345,
        // formatted as "1.2万", while 9999 stays "9999".
        header.findViewById<TextView>(R.id.text_month_sales).apply {
            text = monthSales
        }


        // 优惠券布局
        header.findViewById<LinearLayout>(R.id.layout_coupon).doOnPreDraw { }
        // The doOnPreDraw above registers a one-shot listener with an empty action; the coupon
        // block is hidden only when coupon_price is exactly 0.
        header.findViewById<LinearLayout>(R.id.layout_coupon).apply {
            if(content.coupon_price==0)
                visibility=View.GONE
            else
                visibility = View.VISIBLE
        }

        header.findViewById<TextView>(R.id.text_coupon_price).apply {
            // The coupon amount is divided by 100 like the prices, but only cleanEndNumber is
            // applied, with no to2DecimalString step.
            text = (content.coupon_price /100F).toString().cleanEndNumber()+"元优惠券"
        }

        header.findViewById<TextView>(R.id.text_coupon_price_light).apply {
            text = (content.coupon_price /100F).toString().cleanEndNumber()
        }

        header.findViewById<TextView>(R.id.text_coupon_time).apply {
            text = "使用期限："+((content.coupon_started_at.UTC8ToDate()))+"~"+((content.coupon_finished_at.UTC8ToDate()))
        }

        // 推荐文案
        header.findViewById<TextView>(R.id.text_recommend).apply {
            text = content.text
        }

        // returnValue = true reports the long press as consumed.
        header.findViewById<TextView>(R.id.text_recommend).onLongClick(returnValue = true) {
            header.context.copyThis(content.text)
            commodityActivity.toast("已复制")
        }

        // 所属平台logo
        header.findViewById<ImageView>(R.id.text_platform).apply {
            imageResource = if (content.shop_type=="B")
                R.mipmap.icon_product_tmall
            else
                R.mipmap.icon_product_taobao
        }

        // The second logo view repeats the same choice, so both logo views always show the same
        // icon.
        header.findViewById<ImageView>(R.id.text_platform2).apply {
            imageResource = if (content.shop_type=="B")
                R.mipmap.icon_product_tmall
            else
                R.mipmap.icon_product_taobao
        }

        // 所赚
        val earn =if(NetSource.token.isEmpty()) (((content.commission_money / 100F).toString().cleanEndNumber().to2DecimalString().toDouble()))
        else ((state.userProfileData.profile.commission_rate / 100F * content.commission_money / 100F).toString().cleanEndNumber().to2DecimalString().toDouble())
        // earn is computed whether or not there is a token. With an empty token it is
        // commission_money/100; otherwise it is commission_rate/100 times commission_money/100, so
        // rate 80 and commission 500 give 0.8 × 5.0 = 4.0. The value round-trips through the
        // string helpers and back to Double. With an empty token the text is left empty.
        commodityActivity.findViewById<TextView>(R.id.text_earn).apply {
            text = if(NetSource.token.isEmpty()) "" else earn.toString().to2DecimalString()
        }
        // The saved amount is coupon_price/100 plus earn: a coupon of 1000 and an earn of 4.0 give
        // 14.0 before to2DecimalString.
        commodityActivity.findViewById<TextView>(R.id.text_save_money).apply {
            text = if(NetSource.token.isEmpty()) "" else
                (content.coupon_price.toDouble() / 100 + earn).to2DecimalString()
        }
        // getTbDetail runs only after every header field has been filled, just before the header
        // is returned.
        commodityActivity.getTbDetail()

        return header
    }

    private fun invoke(commodityActivity: CommodityActivity): View {
        val h_view = commodityActivity.headerView
        val commonProductData = state.commonProductData

        /** 是否收藏 */
        val image_collect = commodityActivity.findViewById<ImageView>(R.id.image_collect)
        image_collect.imageResource = if (commonProductData.is_collect()) R.mipmap.spxq_sczt else R.mipmap.spxq_sc

        val layout_collect = commodityActivity.findViewById<LinearLayout>(R.id.layout_collect)
        layout_collect.tag = if (commonProductData.is_collect()) "already" else "no"
        commodityActivity.is_collectable = true


        /** 标题 */
        val tv_product_title = h_view.findViewById<TextView>(R.id.text_title)
        tv_product_title.text = commonProductData.short_title.createIndentedText(      /** indent span */
                h_view.context.dip(17))
        // The listener receives this object so that it can reach outer, which is set on this path
        // because only the CommodityActivity constructor leads here.
        tv_product_title.onLongClick(handler = TitleLongClickListener(commonProductData, null, h_view, this@RefreshOtherLambda))

        /** 券后价 */
        val tv_after_coupon_price = h_view.findViewById<TextView>(R.id.text_price)
        tv_after_coupon_price.text = "${(commonProductData.price/100.0F).toString().cleanEndNumber().to2DecimalString()}"
        /** 券前价 */
        val tv_before_coupon_price = h_view.findViewById<TextView>(R.id.text_origin_price)
        tv_before_coupon_price.text = "原价¥${(commonProductData.origin_price/100.0F).toString().cleanEndNumber().to2DecimalString()}"
        tv_before_coupon_price.paintFlags = tv_before_coupon_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        /** 月销量 */
        val num = commonProductData.sales_count
        // 1_0000 is 10000 written in groups of four digits; the formatting is the same as on the
        // other path.
        val month_sales: String = if (num >= 1_0000) ("%.1f".format(num*1.0F/1_0000)) +"万" else num.toString()
        val month_sales_txt = h_view.findViewById<TextView>(R.id.text_month_sales)
        month_sales_txt.text = month_sales

        /** 优惠券  */
        val layout_coupon = h_view.findViewById<LinearLayout>(R.id.layout_coupon)
        // PreDrawListener keeps the observer it was registered on, because a detached view's
        // ViewTreeObserver can be replaced once the view attaches.
        layout_coupon.viewTreeObserver.addOnPreDrawListener(PreDrawListener(layout_coupon, layout_coupon.viewTreeObserver))
        if (commonProductData.coupon_price == 0) {
            h_view.findViewById<LinearLayout>(R.id.layout_coupon).visibility = View.GONE }
        else h_view.findViewById<LinearLayout>(R.id.layout_coupon).visibility = View.VISIBLE

        h_view.findViewById<TextView>(R.id.text_coupon_price).text = "${(commonProductData.coupon_price/100.0F).toString().cleanEndNumber()}元优惠券"

        h_view.findViewById<TextView>(R.id.text_coupon_price_light).text = "${(commonProductData.coupon_price/100.0F).toString().cleanEndNumber()}"
        h_view.findViewById<TextView>(R.id.text_coupon_time).text = "使用期限：${commonProductData.coupon_started_at.UTC8ToDate()}~${commonProductData.coupon_finished_at.UTC8ToDate()}"

        /** 推荐文字  */
        val recommendTxt = h_view.findViewById<TextView>(R.id.text_recommend)
        recommendTxt.text = commonProductData.text
        recommendTxt.onLongClick(returnValue = true, handler = RecommendLongClickListener(null, h_view, this@RefreshOtherLambda))

        // shop_type 为 "B" 时显示天猫图标，其余显示淘宝图标
        val text_platform = h_view.findViewById<ImageView>(R.id.text_platform)
        val platform: String = commonProductData.shop_type
        text_platform.imageResource = if(platform=="B") R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao
        val text_platform2 = h_view.findViewById<ImageView>(R.id.text_platform2)
        text_platform2.imageResource = if(platform=="B") R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao

        // This is the same commission formula as the other path; state.userProfileData is read
        // only when a token exists.
        val income:Double =
                if (NetSource.token.isEmpty()) ((commonProductData.commission_money/100.0F).toString()).cleanEndNumber().to2DecimalString().toDouble()
                else ( state.userProfileData.profile.commission_rate/100.0F * commonProductData.commission_money/100.0F ).toString().cleanEndNumber().to2DecimalString().toDouble()

        /** 推荐赚 */
        val earn_text = commodityActivity.findViewById<TextView>(R.id.text_earn)
        earn_text.text =
                if (NetSource.token.isEmpty()) ""
                else (income.toString()).to2DecimalString()

        val save_text = if (NetSource.token.isEmpty()) "" else (commonProductData.coupon_price/100.0 + income).to2DecimalString()
        commodityActivity.findViewById<TextView>(R.id.text_save_money).text =
                if (NetSource.token.isEmpty()) ""
                else save_text

        commodityActivity.getTbDetail()
        return h_view
    }
}

// Commodity2Activity.refreshOther
internal fun Commodity2Activity.refreshOtherAction(): () -> View = RefreshOtherLambda(this)

// CommodityActivity.refreshOther
internal fun createRefreshOther(activity: CommodityActivity): () -> View = RefreshOtherLambda(activity)

/** Copies text and records it as copied by the app itself, so the clipboard search skips it. */
internal fun Context.copyThis(text: String) {
    ClipboardManager(this).copyInClipboard(text)
    // The text is recorded after the copy, so the stored value matches what the clipboard now
    // holds.
    state.clipTextBySelf = text
}

/**
 * Long press on the title of CommodityActivity's header: copies the short title. completion is the
 * continuation slot of the coroutine handler, null when the listener is built.
 */
internal class TitleLongClickListener(private val data: CommonProductData, private val completion: Continuation<Unit>?,
                                      private val headerView: View, private val refreshOther: RefreshOtherLambda)
    : suspend CoroutineScope.(View?) -> Unit {
    /**
     * Reading refreshOther.outer would throw if this listener were built from a
     * Commodity2Activity, where only activity is set.
     */
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        copyShortTitle(refreshOther.outer, data, headerView)
    }
}

/** Long press on the recommendation text of CommodityActivity's header: copies that text. */
internal class RecommendLongClickListener(private val completion: Continuation<Unit>?, private val headerView: View,
                                          private val refreshOther: RefreshOtherLambda)
    : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // A new CopyRecommendAction is built on each long press from the header view and the
        // lambda.
        CopyRecommendAction(headerView, refreshOther).copyRecommendText()
    }
}

/** Like doOnPreDraw with an empty action: removes itself at the first pre-draw and lets it draw. */
internal class PreDrawListener(private val view: View, private val observer: ViewTreeObserver) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // The observer captured at registration may no longer be alive once the view is attached,
        // and then the listener is removed from the view's current observer instead. Returning
        // true lets the frame draw.
        if (observer.isAlive) observer.removeOnPreDrawListener(this)
        else view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
