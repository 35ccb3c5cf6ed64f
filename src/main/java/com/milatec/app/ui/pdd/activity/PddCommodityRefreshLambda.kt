/*
 * Loads a product's detail data for the commodity screen and fills the header view with it.
 * Invoking the lambda sets the similar-goods adapter, then subscribes to the detail request, which
 * runs on an IO thread and delivers its results on the main thread. A guest response sends the
 * user to login. Otherwise, while the activity is still current, the item is stored in shared
 * state and used to fill the shop, price, coupon, tag and earnings views, and a second request for
 * similar goods is chained after it. Both subscriptions go into the activity's subscription list,
 * and every non-guest outcome stops the pull-to-refresh spinner.
 */
package com.milatec.app.ui.pdd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.tmall.ultraviewpager.UltraViewPager

import kotlin.jvm.internal.Lambda

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onLongClick

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Zero-arity function object that returns the header view at once, before either request
 * completes; the views are filled in later on the main thread.
 */
internal class PddCommodityRefreshLambda(private val commodityActivity: PddCommodityActivity) : Lambda<View>(0), () -> View {
    override fun invoke(): View {
        val headerView = commodityActivity.headerView
        headerView.findViewById<RecyclerView>(R.id.same_view).adapter = commodityActivity.same_adapter
        val activity: MagicBaseActivity = commodityActivity
        val isShowToast = true
        // Runs on each detail response on the main thread before successAction; an exception
        // thrown there goes to errorAction instead.
        val nextAction = PddCommodityCurrentActivityCheck<SearchData>(activity)
        val successAction = object : Action1<ResponseWrapper<SearchData>> {
            override fun call(next: ResponseWrapper<SearchData>) {
                // A guest response shows the server message, remembers this activity for after
                // login and opens the login screen with action=logout; the return skips the
                // refresh-stop steps at the end of this method.
                if (next.is_guest) {
                    ToastUtil.toast(next.message, activity)
                    commonX.loginForwardActivity = activity
                    AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
                    // HomeActivity stays open; any other screen is closed.
                    if (activity !is HomeActivity) activity.finish()
                    return
                }
                if (next.status) {
                    if (next.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——${next.data}")
                    // Views are touched only if this activity is still in front and data is
                    // present; otherwise only the refresh-stop steps below run.
                    if (commonX.currentActivity == activity && next.data != null) {
                        // The item is stored in shared state and read back from there a few lines
                        // below.
                        state.commonProductData = next.data!!.item
                        // The image list is rebuilt from the launching intent, not from the
                        // response, and the pager is refreshed to show it.
                        commodityActivity.imgList.clear()
                        commodityActivity.imgList.addAll(commodityActivity.getImageFromIntent())
                        commodityActivity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
                        val item = state.commonProductData
                        GlideApp.getInstance().glideLoad(commodityActivity, item.shop_pic, commodityActivity.imageShop, R.mipmap.default_avatar)
                        commodityActivity.textShopName?.text = item.shop_name
                        commodityActivity.textScoreDesc?.text = item.desc_txt
                        commodityActivity.levelServ?.text = item.serv_txt
                        commodityActivity.textScorePost?.text = item.lgst_txt
                        //以上是店铺数据
                        //是否收藏
                        commodityActivity.findViewById<ImageView>(R.id.image_collect).setImageResource(if (item.is_collect()) R.mipmap.spxq_sczt else R.mipmap.spxq_sc)
                        // The tag records the collected state as "already" or "no", matching the
                        // icon.
                        commodityActivity.findViewById<LinearLayout>(R.id.layout_collect).tag = if (item.is_collect()) "already" else "no"
                        commodityActivity.is_collectable = true
                        //商品标题
                        headerView.findViewById<TextView>(R.id.text_title).text = item.short_title.createIndentedText(headerView.context.dip(17))
                        headerView.findViewById<TextView>(R.id.text_title).onLongClick {
                            val clipboard = headerView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, item.short_title))
                            ToastUtil.toast("复制成功", headerView.context)
                        }
                        // Prices arrive in cents: a price of 1990 becomes 19.9 before the trimming
                        // and two-decimal formatting helpers run.
                        headerView.findViewById<TextView>(R.id.text_price).text = (item.price / 100.0F).toString().cleanEndNumber().to2DecimalString()
                        headerView.findViewById<TextView>(R.id.text_origin_price).text = "原价\u00A5" + (item.origin_price / 100.0F).toString().cleanEndNumber().to2DecimalString()
                        with((headerView.findViewById<TextView>(R.id.text_origin_price))) {
                            // OR-ing in the strike-through flag keeps any paint flags already set
                            // on the view.
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                        headerView.findViewById<TextView>(R.id.text_month_sales).text =
                                if (item.sales_count_str.isEmpty())
                                    ""
                                else
                                    item.sales_count_str
                        // tags[0] feeds the insurance badge and tags[1] the shandian badge. With
                        // no tags both are hidden, with one tag only insurance shows, and with two
                        // or more both show; the size checks keep the index reads in range.
                        headerView.findViewById<LinearLayout>(R.id.ll_shandian).visibility = if (item.tags.size < 2)
                            View.GONE
                        else
                            View.VISIBLE
                        headerView.findViewById<LinearLayout>(R.id.ll_pdd_insurance).visibility = if (item.tags.isEmpty())
                            View.GONE
                        else
                            View.VISIBLE
                        headerView.findViewById<TextView>(R.id.tv_shandian).text =
                                if (item.tags.size < 2)
                                    ""
                                else
                                    item.tags[1]
                        headerView.findViewById<TextView>(R.id.tv_pdd_insurance).text =
                                if (item.tags.isEmpty())
                                    ""
                                else
                                    item.tags[0]

                        val layoutCoupon = headerView.findViewById<LinearLayout>(R.id.layout_coupon)
                        val viewTreeObserver = layoutCoupon.viewTreeObserver
                        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                layoutCoupon.viewTreeObserver.removeOnPreDrawListener(this)
                                return true
                            }
                        })
                        // A zero coupon hides the coupon block, but its texts are still filled in
                        // below.
                        if (item.coupon_price == 0) {
                            headerView.findViewById<LinearLayout>(R.id.layout_coupon).visibility = View.GONE
                        }
                        headerView.findViewById<TextView>(R.id.text_coupon_price).text = (item.coupon_price / 100.0f).toString().cleanEndNumber() + "元优惠券"
                        headerView.findViewById<TextView>(R.id.text_coupon_price_light).text = (item.coupon_price / 100.0f).toString().cleanEndNumber()
                        // The validity text reads start~end after each timestamp passes through
                        // UTC8ToDate.
                        headerView.findViewById<TextView>(R.id.text_coupon_time).text = "使用期限：" + (item.coupon_started_at).UTC8ToDate() + "~" + (item.coupon_finished_at).UTC8ToDate()
                        headerView.findViewById<TextView>(R.id.text_recommend).text = item.text
                        // returnValue = true consumes the long press; the copied text is whatever
                        // the view shows at that moment.
                        headerView.findViewById<TextView>(R.id.text_recommend).onLongClick(returnValue = true) {
                            val clipboard = headerView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, headerView.findViewById<TextView>(R.id.text_recommend).text.toString()))
                            ToastUtil.toast("复制成功", headerView.context)
                        }
                        // Without a token the full commission is shown in currency units. With
                        // one, the user's commission_rate applies as a percent: rate 50 and
                        // commission_money 1000 give 50/100 × 1000/100 = 5.0. Each result is
                        // formatted to two decimals and parsed back to a Double.
                        val moneyEarned: Double =
                                if (NetSource.token.isEmpty()) {
                                    ((item.commission_money / 100.0F).toString().cleanEndNumber().to2DecimalString()).toDouble()
                                } else {
                                    ((state.userProfileData.profile.commission_rate / 100.0F * item.commission_money / 100.0F).toString().cleanEndNumber().to2DecimalString()).toDouble()
                                }
                        // Logged-out users see blank earnings and savings texts.
                        commodityActivity.findViewById<TextView>(R.id.text_earn).text = if (NetSource.token.isEmpty()) "" else (moneyEarned.toString().to2DecimalString())
                        // Savings add the coupon value to the earnings: coupon_price 300 with
                        // moneyEarned 5.0 gives 3.0 + 5.0 = 8.0 before formatting.
                        val string = if (NetSource.token.isEmpty()) "" else {
                            ((item.coupon_price.toDouble() / 100 + moneyEarned).to2DecimalString())
                        }
                        commodityActivity.findViewById<TextView>(R.id.text_save_money).text = string
                        // The detail-image adapter is emptied first, so a refresh replaces the
                        // images instead of appending to them.
                        commodityActivity.adapter.clear()
                        commodityActivity.adapter.addAll(item.detail_images)
                        // The similar-goods request starts only after the detail data has been
                        // applied, using the same threading and PddCommodityCurrentActivityCheck
                        // step as the outer request.
                        val nextAction1 = PddCommodityCurrentActivityCheck<ProductData>(activity)
                        val successAction1 = RefreshResponseAction<ProductData>(activity, true, headerView, commodityActivity)
                        val errorAction1 = RefreshErrorAction<ProductData>(activity, true, headerView, commodityActivity)
                        val subscription1 = commodityActivity.api
                                .getPddSameGood(commodityActivity.goods_id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(nextAction1)
                                .subscribe(successAction1, errorAction1)
                        // Registered in the same subscription list as the outer request.
                        subscription1.addInList(activity.subscriptionList)
                    }
                } else {
                    // A failed status only shows the server message.
                    if (isShowToast)
                        ToastUtil.toast(next.message, activity)
                    if (commonX.currentActivity == activity)
                        null
                    else
                        null
                }
                // Reached for every non-guest response, with or without data: ActionStopRefresh is
                // posted, and the spinner stops if layout_refresh is a SwipeRefreshLayout.
                MagicBus.post(ActionStopRefresh())
                (activity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            }
        }
        // Network or pipeline errors stop refreshing the same way and post ActionHttpError before
        // a message is chosen.
        val errorAction = Action1<Throwable> { e ->
            MagicBus.post(ActionHttpError())
            (activity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            // A throwable whose message is exactly "当前界面已改变", as
            // PddCommodityRefreshUserProfileAction throws, ends without a toast; a null message
            // falls back to a generic network hint.
            val errorInfo = when (e.message) {
                "当前界面已改变" -> return@Action1
                else -> e.message ?: "网络不顺畅，请稍后重试"
            }
            if (isShowToast) ToastUtil.toast(errorInfo, activity)
        }
        // The detail request is keyed by goods_id and search_id; network work runs on the IO
        // scheduler and all callbacks run on the main thread.
        val subscription = commodityActivity.api
                .getPddGoodDetail(commodityActivity.goods_id, commodityActivity.search_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(nextAction)
                .subscribe(successAction, errorAction)
        subscription.addInList(activity.subscriptionList)
        return headerView
    }
}
