/*
 * Shows a product detail screen built from the product held in shared state, with three layouts
 * chosen by the "act" intent extra: "快抢", "素材", or any other value. initView fills in the image,
 * prices, earnings text and material tabs. initEvent wires click handlers that each pass a shared
 * 500 ms debounce and then open the commodity or share screens, or request a command from the API.
 * The command request runs on an IO thread and its result is dropped if another activity has
 * become current by the time it arrives; on success it copies a link built from the returned code
 * to the clipboard and to state. onSignalReceiver closes the screen on a search action and relays
 * material-check updates to EventBus.
 */
package com.milatec.app.ui.activity

import android.graphics.Paint
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.actions.ActionUpdateMaterialAllCheck
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.fragment.MaterialViewPagerAdapter

import kotlinx.android.synthetic.main.activity_recommend_product_detail.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * The layout comes from the overridable constructor property content_layout_id, which defaults to
 * the product detail layout.
 */
class RecommendProductDetailActivity(override var content_layout_id: Int = R.layout.activity_recommend_product_detail) : BaseActivity() {
    /**
     * Set only in the copy handler's success path, and only while this activity is still current,
     * so it holds the last command received on this screen.
     */
    var commandData: CommandData? = null

    /**
     * Both subscriptions are observed on the main thread and added to subscriptionList; errors are
     * only logged with their message and cause.
     */
    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Any ActionSearchThenSuperSearch posted while this screen exists closes it.
        MagicBus
                .toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action ->
                    finish()
                }, { throwable: Throwable ->
                    NLog.e("onAction_", throwable.message + "——【原因】——" + throwable.cause);
                }).addInList(subscriptionList)
        // Passes each ActionUpdateMaterialAllCheck from MagicBus unchanged onto the default
        // EventBus, so subscribers registered there receive it too.
        MagicBus
                .toObserverable(ActionUpdateMaterialAllCheck::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action ->
                    EventBus.getDefault().post(action)
                }, { throwable: Throwable ->
                    NLog.e("onAction_", throwable.message + "——【原因】——" + throwable.cause);
                }).addInList(subscriptionList)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        // The product must already be in state.commonProductData before this activity starts,
        // because every view below reads from it.
        val product = state.commonProductData
        NLog.e("refresh product detail", product.toString())
        // push_image takes priority over image; if both are empty, no load is started and
        // image_product keeps what the layout gives it.
        if (product.push_image.isNotEmpty()) {
            GlideApp.with(this).load(product.push_image).into(image_product)
        } else if (product.image.isNotEmpty()) {
            GlideApp.with(this).load(product.image).into(image_product)
        }
        text_title.text = product.short_title
        // Prices are stored in hundredths and shown with Float.toString, so a price of 1990
        // displays as "19.9".
        text_price.text = (product.price / 100F).toString()
        text_origin_price.text = "原价¥%s".format((product.origin_price / 100F).toString())
        text_origin_price.paintFlags = text_origin_price.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        text_coupon_price.text = "%s元券".format((product.coupon_price / 100F).toString().cleanEndNumber())
        // Both the rate and the money are divided by 100, e.g. commission_rate 50 and
        // commission_money 1000 give 0.5 * 1000 / 100 = 5.0 before cleanEndNumber and
        // to2DecimalString are applied.
        text_earn.text = "赚%s元".format((state.userProfileData.profile.commission_rate / 100F * product.commission_money / 100F).toString().cleanEndNumber().to2DecimalString())
        // In every mode except "素材" the second share button repeats the earnings text; the "素材"
        // branch below sets it to "推送" instead.
        if (intent.getStringExtra("act") != "素材") {
            text_share_button_2.text = text_earn.text
        }
        // Both tabs are the default; the "快抢" and "素材" modes cut this down to the single "社群素材"
        // tab.
        var tabArray = arrayOf("社群素材", "朋友圈素材")
        // A missing extra gives null, which, like any unknown value, falls through to the else
        // branch.
        when (intent.getStringExtra("act")) {
            "快抢" -> {//快抢
                top_title.text = "快抢详情"
                layout_check_product.visibility = View.GONE
                ll_top.visibility = View.GONE
                layout_top.visibility = View.GONE
                layout_share.setBackgroundResource(R.drawable.bg_red_corner_25)
                tabArray = arrayOf("社群素材")
            }
            "素材" -> {//素材
                top_title.text = "素材详情"
                text_share_button_1.visibility = View.GONE
                text_share_button_2.text = "推送"
                layout_top?.visibility = View.GONE
                layout_check_product.visibility = View.GONE
                layout_share.setBackgroundResource(R.drawable.bg_red_corner_25)
                ll_top.visibility = View.GONE
                tabArray = arrayOf("社群素材")
            }
            else -> {//精推
                top_title.text = "精推商品详情"
                layout_top?.visibility = View.VISIBLE
                layout_check_product.visibility = View.VISIBLE
                ll_top.visibility = View.VISIBLE
            }
        }
        // The adapter receives the tab titles, so the number of pages and tabs follows tabArray.
        val adapter = MaterialViewPagerAdapter(supportFragmentManager, tabArray)
        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)
        //设置tab_layout自定义view
        for (i in 0 until tab_layout.tabCount) {
            tab_layout.getTabAt(i)?.customView = adapter.getTabView(i, this)
        }
    }

    override fun initEvent() {
        super.initEvent()
        layout_top.onClick {
            // ViewX.touchTime is shared by every handler here, so a tap on any of these views
            // within 500 ms of a tap on another is ignored; otherwise the elapsed time is logged.
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick else NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = layout_top.id
            ViewX.touchTime = System.currentTimeMillis()
            // Opens the commodity screen unless the mode is "快抢" and fastPurchaseTab contains none
            // of "已开抢", "快抢中" or "昨日开抢"; in that case only a toast is shown.
            if (!(top_title.text == "快抢详情" && !state.fastPurchaseTab.contains("已开抢") && !state.fastPurchaseTab.contains("快抢中") && !state.fastPurchaseTab.contains("昨日开抢"))) {
                // When an adapter is held in state, its allData is copied into the product's
                // contents first; the !! throws if allData is null.
                state.commonProductData = state.commonProductData.apply { if (state.productDetailRecyclerAdapter != null) contents = state.productDetailRecyclerAdapter?.allData!! }
                startActivity<CommodityActivity>()
            } else ToastUtil.toast("时间未到或已过", this@RecommendProductDetailActivity)
        }
        layout_copy.onClick{
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick else NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = layout_copy.id
            ViewX.touchTime = System.currentTimeMillis()
            // Without a token the user is sent to login and no request is made.
            if (NetSource.token.isEmpty()) {
                startActivity<LoginMainActivity>()
            } else if (checkTaobaoAuth(this@RecommendProductDetailActivity, state.userProfileData)) {
                val command = api.getCommand(state.commonProductData)
                // Holding this instance lets the callbacks compare it with commonX.currentActivity
                // and act on this screen only.
                val thisActivity: MagicBaseActivity = this@RecommendProductDetailActivity
                thisActivity.showProgressDialog()
                command.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            //返回时界面已切换则中断处理
                            if (commonX.currentActivity != thisActivity) {
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", thisActivity.toString())
                                // This Throwable reaches the error handler below, which recognises
                                // its message and skips the toast.
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                // For a guest response this activity is saved as the login forward
                                // target, login is opened, and the screen closes unless it is a
                                // HomeActivity; the early return skips the refresh and progress
                                // cleanup at the end of this block.
                                ToastUtil.toast(wrapper.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<LoginMainActivity>()
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                                return@subscribe
                            }
                            if (wrapper.status) {
                                // Null data is only logged; commandData then becomes null, the let
                                // block is skipped, and nothing is copied.
                                if (wrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                                if (commonX.currentActivity == thisActivity) {
                                    commandData = wrapper.data
                                    commandData?.let {
                                        // The code replaces the "｛淘口令｝" placeholder in the
                                        // taobao_link string, then "1" is added in front and "/"
                                        // at the end; e.g. the resource "x｛淘口令｝y" with code "abc"
                                        // gives "1xabcy/".
                                        val url = "1" + resources.getString(R.string.taobao_link).replace("｛淘口令｝", it.code) + "/"
                                        ClipboardManager(this@RecommendProductDetailActivity).copyInClipboard(url)
                                        // clipText and clipTextBySelf both receive the same URL
                                        // that was just put on the clipboard.
                                        state.clipText = url
                                        state.clipTextBySelf = url
                                        ToastUtil.toast("复制成功", this@RecommendProductDetailActivity)
                                    }
                                }
                            } else {
                                ToastUtil.toast(wrapper.message, thisActivity)
                                if (commonX.currentActivity == thisActivity) {
                                }
                            }
                            // Runs after both success and failure responses: posts
                            // ActionStopRefresh, stops a SwipeRefreshLayout found under that id
                            // (the safe cast does nothing if none is found), and dismisses both
                            // progress indicators.
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                            ProgressView.dismissProgress()
                        }, { e: Throwable ->
                            MagicBus.post(ActionHttpError())
                            (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                            // Error path: posts ActionHttpError and runs the same refresh and
                            // progress cleanup; the toast uses the error message, or a fixed
                            // network text when the message is null.
                            ProgressView.dismissProgress()
                            thisActivity.dismissProgressDialog()
                            if (e.message != "当前界面已改变") {
                                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
                            }
                        })
                        .addInList(thisActivity.subscriptionList)
            }
        }
        image_back.onClick{
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick else NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = image_back.id
            ViewX.touchTime = System.currentTimeMillis()
            // Closes the screen after the debounce, with no other checks.
            finish()
        }
        layout_check_product.onClick{
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick else NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = layout_check_product.id
            ViewX.touchTime = System.currentTimeMillis()
            // Syncs contents the same way as layout_top but without the "快抢" time check, so it
            // opens the commodity screen in every mode.
            state.commonProductData = state.commonProductData.apply { if (state.productDetailRecyclerAdapter != null) contents = state.productDetailRecyclerAdapter?.allData!! }
            startActivity<CommodityActivity>()
        }
        layout_share.onClick{
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick else NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = layout_share.id
            ViewX.touchTime = System.currentTimeMillis()
            //当前是快抢页面,但快抢的tab错误
            if (top_title.text == "快抢详情" && !state.fastPurchaseTab.contains("已开抢") && !state.fastPurchaseTab.contains("快抢中") && !state.fastPurchaseTab.contains("昨日开抢")) {
                ToastUtil.toast("时间未到或已过", this@RecommendProductDetailActivity)
            } else {
                // After the contents sync, "素材" mode opens MaterialShareActivity and every other
                // mode opens ShareActivity.
                state.commonProductData = state.commonProductData.apply { if (state.productDetailRecyclerAdapter != null) contents = state.productDetailRecyclerAdapter?.allData!! }
                if (top_title.text == "素材详情") startActivity<MaterialShareActivity>() else startActivity<ShareActivity>()
            }
        }
    }

    override fun onDestroy() {
        // The shared share-state cache is cleared before the base class tears down, so it does not
        // outlive this screen.
        state.shareStateCache = null
        super.onDestroy()
    }
}
