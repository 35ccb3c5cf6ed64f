/*
 * Shows a product detail screen. initView gives the RecyclerView an adapter with one header view
 * and then runs refresh, while initEvent attaches the scroll-to-top, back, copy, collect, share,
 * buy and coupon handlers. Buying needs a login token and an installed package. getPddPromotion
 * fills commandData, which the copy and coupon handlers read later, and its schema URL is opened
 * through gotoShop. The goods and search ids come from intent extras, but the collection calls use
 * the shared state.commonProductData id. The profile reloads on each resume, and an
 * ActionSearchThenSuperSearch event on MagicBus closes the screen.
 */
package com.milatec.app.ui.pdd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionNoParam
import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CouponActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.adapter.CommodityRecyclerAdapter
import com.milatec.app.ui.adapter.ProductSlideAdapter
import com.milatec.app.ui.adapter.SameProuctAdapter
import com.milatec.app.ui.widget.OffsetLinearLayoutManager
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import kotlinx.android.synthetic.main.activity_pdd_commodity.*
import kotlinx.android.synthetic.main.include_product_head.view.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import com.milatec.app.source.action
import com.milatec.app.source.actionNoProgress
import sen.yuan.magic.magic_core.xFunctor.addInList

class PddCommodityActivity(override var content_layout_id: Int = R.layout.activity_pdd_commodity) : BaseActivity() {
    var textScoreDesc: TextView? = null
    var textShopName: TextView? = null
    var imageShop: ImageView? = null
    var textScorePost: TextView? = null
    var levelServ: TextView? = null
    var llUpgrade: LinearLayout? = null
    val imgList = mutableListOf<String>()
    /**
     * Chooses what a collect tap does: true sends addProductCollection and false sends
     * cancelProductCollection. Each successful call flips it, so taps alternate.
     */
    var is_collectable: Boolean = false
    var upgradeUrl: String? = null
    var same_adapter: SameProuctAdapter? = null
    /**
     * A missing extra becomes "", so later calls such as getPddPromotion always get a non-null
     * string.
     */
    val goods_id: String by lazy {
        if (intent.getStringExtra("goods_id") == null) "" else intent.getStringExtra("goods_id")
    }
    val search_id: String by lazy {
        if (intent.getStringExtra("search_id") == null) "" else intent.getStringExtra("search_id")
    }
    val headerView by lazy(PddCommodityHeaderView(this))
    var commandData: CommandData? = null
    var ultraAdapter = ProductSlideAdapter(imgList, this)
    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    val list_same = mutableListOf<CommonProductData>()
    val refresh: () -> View = PddCommodityRefreshLambda(this)
    val images = mutableListOf<String>()
    /**
     * Runs only with a non-empty token. The profile result and any error are both ignored, so the
     * only effect is whatever the call itself triggers.
     */
    val refreshUserProfile: () -> Unit = {
        if (NetSource.token.isNotEmpty()) {
            api
                    .getProfile()
                    .actionNoProgress(this, {
                    }, {})
        }
    }

    /**
     * Built lazily so the header view is created only when initView assigns the adapter.
     * onBindView does nothing because the header is one fixed view that is reused.
     */
    val adapter by lazy {
        CommodityRecyclerAdapter(this).apply {
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onBindView(headerView: View?) {}
                override fun onCreateView(parent: ViewGroup?): View {
                    return this@PddCommodityActivity.headerView
                }
            })
        }
    }
    /**
     * Stores the tapped item in shared state before starting a new instance of this screen. The
     * new screen gets the same search_id and the item's id, so collection calls there use the new
     * product.
     */
    val functionSame: (Int) -> Unit = {
        state.commonProductData = list_same[it]
        startActivity<PddCommodityActivity>("search_id" to search_id, "goods_id" to list_same[it].id)
    }


    override fun isNeedFinish(): Boolean = true

    /**
     * Any ActionSearchThenSuperSearch event finishes this screen on the main thread. The
     * subscription goes into subscriptionList together with the base class subscriptions.
     */
    override fun onSignalReceiver() {
        super.onSignalReceiver()
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish()
                }, {
                    it.printStackTrace()
                })
                .addInList(subscriptionList)
    }

    /**
     * same_adapter must exist before refresh runs, because refresh may fill list_same through it.
     */
    override fun initView() {
        super.initView()
        same_adapter = SameProuctAdapter(this, list_same, functionSame)
        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        recycler_view.adapter = adapter
        refresh()
    }

    override fun initEvent() {
        super.initEvent()

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Shows the button only after scrolling more than one screen height. With
                // screenHeight 1920, an offset of 2000 shows it and 1500 hides it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })

        //返回顶部按钮
        click_return_top.onClick {
            recycler_view.smoothScrollToPosition(0)
        }

        image_back.onClick {
            onBackPressed()
        }

        layout_copy.onClick {
            val link = commandData?.mobile_short_url
            // commandData is null until a buy request succeeds, so copying before that shows the
            // failure toast.
            if (link == null) {
                ToastUtil.toast("复制失败", this@PddCommodityActivity)
            } else {
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, link))
                ToastUtil.toast("复制成功", this@PddCommodityActivity)
            }
        }
        layout_collect.onClick {
            // Without a token the user is sent to login and no collection call is made.
            if (NetSource.token.isEmpty()) {
                startActivity<LoginMainActivity>()
            } else {
                if (is_collectable)
                    api.addProductCollection(state.commonProductData.id, "pdd", "android").action(this@PddCommodityActivity, {
                        is_collectable = false
                        ToastUtil.toast("收藏成功", this@PddCommodityActivity)
                    }) {}
                else
                    api.cancelProductCollection(state.commonProductData.id).action(this@PddCommodityActivity, {
                        is_collectable = true
                        ToastUtil.toast("取消收藏", this@PddCommodityActivity)
                    }) {}
            }
        }
        layout_share.onClick {
            ActionNoParam.keyNo = "only share"
            MagicBus.post(ActionNoParam())
            // Nothing receives that action; the share screen opens through the host's handler.
            with(PddShareClick(layout_share, this@PddCommodityActivity)) { onClick(it) }
        }

        layout_buy.onClick {
            selfBuy()
        }
        // Passes the coupon fields from commandData, which are null if no promotion has loaded
        // yet.
        headerView.layout_coupon.onClick {
            startActivity<CouponActivity>("coupon_short_title" to commandData?.coupon_short_name, "coupon_des" to commandData?.coupon_desc, "coupon_text" to commandData?.coupon_text)
        }
    }

    /**
     * Uses the product's slide_images unless that list is empty, in which case it falls back to
     * images.
     */
    internal fun getImageFromIntent() = state.commonProductData
            .run {
                if (slide_images.isEmpty()) images else slide_images
            }


    /**
     * Records the buy event before the login check, so taps without a token are also recorded.
     */
    internal fun selfBuy() {
        pushEvent("buy1")
        if (NetSource.token.isEmpty()) {
            startActivity<LoginMainActivity>()
        } else {
            // When the package is missing, a toast is shown and no promotion request is sent.
            if (isPkgInstalled(this, "com.xunmeng.pinduoduo"))
                api
                        .getPddPromotion(goods_id, search_id)
                        .action(this, {
                            commandData = it
                            // A null schema url ends the callback without navigating, but
                            // commandData is already stored for copy and coupon.
                            gotoShop(commandData?.schema_url ?: return@action)
                        }) {}
            else {
                ToastUtil.toast("您还没有安装拼多多",this)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        refreshUserProfile()
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception is caught and turned into false.
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var packageInfo: PackageInfo?
        try {
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            packageInfo = null
            e.printStackTrace()
        }

        return packageInfo != null
    }

    /**
     * Any failure, such as an unparseable URL or no app that handles the VIEW intent, is caught
     * and printed. The user stays on this screen without feedback.
     */
    fun gotoShop(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
