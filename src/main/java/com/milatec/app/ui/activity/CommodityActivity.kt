/*
 * Shows a product detail screen: a header with slide images and a coupon, a list of description
 * images, and similar products. The product comes from the shared state.commonProductData, and the
 * "from" intent extra picks the loader, both in initView and again in onNewIntent: either a plain
 * refresh or a detail request whose callbacks come from factory functions that take this activity.
 * Description images are fetched as HTML and matched for image URLs, then cached in LocalSpUtil
 * under "productId" plus the id and shown through refreshDetailImages, after which getSimilar
 * fills the similar list. Every Rx subscription made here goes into subscriptionList, and the
 * bottom buttons lead to copy, collect, share and selfBuy.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.example.lib_base.util.StringUtil
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.LocalSpUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.CommodityRecyclerAdapter
import com.milatec.app.ui.adapter.ProductSlideAdapter
import com.milatec.app.ui.adapter.SameProuctAdapter
import com.milatec.app.ui.widget.OffsetLinearLayoutManager
import com.milatec.app.ui.widget.TaobaoAuthDialog
import com.milatec.app.util.JsonUtil
import com.milatec.app.util.StringUtil as AppStringUtil
import com.milatec.app.util.isPkgInstalled
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import java.io.IOException
import java.net.URLEncoder
import java.util.Date

import kotlinx.android.synthetic.main.activity_commodity.*

import okhttp.HttpManager
import okhttp.OkhttpCallBack

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.MatchHtmlElementAttrValue

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor that
 * the platform uses to create an activity.
 */
class CommodityActivity(override var content_layout_id: Int = R.layout.activity_commodity) : BaseActivity() {


    var commandData: CommandData? = null
    var is_collectable = false
    var llUpgrade: LinearLayout? = null

    lateinit var sameAdapter: SameProuctAdapter

    var upgradeUrl: String? = null

    val imgList = arrayListOf<String>()

    /**
     * The slide adapter is handed the same imgList instance declared above, and
     * ultraViewPagerAdapter wraps that slide adapter.
     */
    var ultraAdapter = ProductSlideAdapter(imgList, this)

    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)

    // 相似商品
    val listSame = arrayListOf<CommonProductData>()

    /**
     * This is lazy because intent is not available while the activity is being constructed. It is
     * read on first use and defaults to false.
     */
    val isFirstOrder by lazy {
        intent.getBooleanExtra("isFirstOrder", false)
    }

    /**
     * The header is built on first access. The coupon click in initEvent and every
     * refreshDetailImages call depend on it.
     */
    val headerView: View by lazy {
        createHeaderView(this)
    }

    /**
     * Both builders run at construction and return functions. refresh is the loader used when
     * "from" is missing or matches neither keyword.
     */
    val refreshOther: () -> View = createRefreshOther(this)

    val refresh: () -> View = createRefresh(this)

    fun getLeaderStatus() {
        // With no token, the upgrade layout is shown and no request is sent.
        if (NetSource.token.isEmpty()) {
            llUpgrade?.visibility = View.VISIBLE
            return
        }
        api.getLeaderStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(leaderNextAction(this, true, this))
                .subscribe(leaderSuccessAction(this, true, this), leaderErrorAction(this, true, this))
                .addInList(subscriptionList)
    }


    // 获取商品的图片
    fun getImageFromIntent(): List<String> {
        // Despite the name, this reads the shared state and not the intent. It prefers
        // slide_images and falls back to images only when slide_images is empty.
        return with(state.commonProductData) {
            if (this.slide_images.isEmpty()) {
                return@with this.images
            }
            return@with this.slide_images
        }
    }

    // 拼接 760x760 尺寸的图片地址
    fun getImageFromNet(urls: List<String>): List<String> {
        // Each URL is given the _760x760.jpg suffix. URLs without an "http" prefix are also given
        // "https:" first, all through AppStringUtil.append.
        val strList = mutableListOf<String>()
        urls.forEach {
            if (!it.startsWith("http")) {
                strList.add(AppStringUtil.append(AppStringUtil.append("https:", it), "_760x760.jpg"))
            } else {
                strList.add(AppStringUtil.append(it, "_760x760.jpg"))
            }
        }
        return strList
    }

    /**
     * This runs on every onResume. Logged-out users send no request.
     */
    val refreshUserProfile: () -> Unit = {
        if (NetSource.token.isNotEmpty()) {
            api.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(actionNoProgressNext(this, true))
                    .subscribe(actionNoProgressSuccess(this, true), actionNoProgressError(this, true))
                    .addInList(subscriptionList)
        }
    }

    /**
     * Before launching Commodity2Activity, the tapped item is written into
     * state.commonProductData, so the next screen reads the product from state and not only from
     * the product_id extra.
     */
    private val functionSame: (Int) -> Unit = {
        state.commonProductData = listSame[it]
        AnkoInternals.internalStartActivity(this, Commodity2Activity::class.java,
                arrayOf("product_id" to listSame[it].id, "isFirstOrder" to isFirstOrder))
    }

    protected override fun isNeedFinish(): Boolean {
        return true
    }

    protected override fun onSignalReceiver() {
        super.onSignalReceiver()
        // 重复搜索
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Any> {
                    // Any ActionSearchThenSuperSearch posted on MagicBus closes this screen. The
                    // cast value is not used otherwise.
                    override fun call(o: Any?) {
                        val search = o as ActionSearchThenSuperSearch
                        finish()
                    }
                }, onSignalErrorAction)
                .addInList(subscriptionList)
    }

    protected override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The force unwrap throws if the platform delivers a null intent.
        val from = intent!!.getStringExtra("from")
        // The null case comes first, so the contains checks never see null. Because "haodanku" is
        // tested before "tb", a value containing both, such as "tb_haodanku", takes the haodanku
        // branch.
        when {
            from == null -> {
                refresh()
            }
            from.contains("haodanku") -> {
                showProgressDialog()
                // These branches use the non-init callback factories, while initView uses the
                // init* variants for the same two requests.
                api.getHDKProductDetailData(state.commonProductData.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(hdkNextAction(this, this))
                        .subscribe(hdkSuccessAction(this, this), hdkErrorAction(this, this))
                        .addInList(subscriptionList)
            }
            from.contains("tb") -> {
                showProgressDialog()
                api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(tbNextAction(this, this))
                        .subscribe(tbSuccessAction(this, this), tbErrorAction(this, this))
                        .addInList(subscriptionList)
            }
            else -> {
                refresh()
            }
        }
    }

    protected override fun initView() {
        super.initView()
        // sameAdapter is lateinit, so it must be assigned here before anything reads it. Its click
        // handler is functionSame.
        sameAdapter = SameProuctAdapter(this, listSame, functionSame)
        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        // This reads the lazy adapter property, which creates it through createAdapter on first
        // access.
        recycler_view.adapter = adapter

        val from = intent.getStringExtra("from")
        when {
            from == null -> {
                refresh()
            }
            from.contains("haodanku") -> {
                showProgressDialog()
                api.getHDKProductDetailData(state.commonProductData.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(initHdkNextAction(this, this))
                        .subscribe(initHdkSuccessAction(this, this), initHdkErrorAction(this, this))
                        .addInList(subscriptionList)
            }
            from.contains("tb") -> {
                showProgressDialog()
                api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(initTbNextAction(this, this))
                        .subscribe(initTbSuccessAction(this, this), initTbErrorAction(this, this))
                        .addInList(subscriptionList)
            }
            else -> {
                refresh()
            }
        }
    }

    protected override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button appears only after scrolling more than one screen height.
                // For example, with a screenHeight of 1920, an offset of 2000 shows it and an
                // offset of 1500 hides it.
                click_return_top.visibility = if (recycler_view
                                .computeVerticalScrollOffset() > commonX.screenHeight) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
        click_return_top.onClick {
            recycler_view.scrollToPosition(0)
        }
        image_back.onClick {
            finish()
        }
        layout_copy.onClick {
            onCopyClick()
        }

        layout_collect.onClick {
            onCollectClick()
        }

        layout_share.onClick {
            onShareClick()
        }

        layout_buy.onClick {
            selfBuy()
        }

        // The coupon area in the header takes the same path as the buy button.
        headerView.findViewById<LinearLayout>(R.id.layout_coupon).onClick {
            selfBuy()
        }
    }

    fun selfBuy() {
        // Logged-out users are sent to the login screen with action "logout", and nothing is
        // requested.
        if (NetSource.token.isEmpty()) {
            AnkoInternals.internalStartActivity(this, LoginMainActivity::class.java, arrayOf("action" to "logout"))
            return
        }
        with(state.userProfileData) {
            // The relation dialog is shown only when both flags equal 1 and relation_id is zero or
            // negative. In that case buying stops there.
            if (this.taoke.relation_auth_enabled == 1L && this.profile.relation_needed == 1L) {
                if (this.profile.relation_id <= 0L) {
                    TaobaoAuthDialog.show(this@CommodityActivity)
                    return
                }
            }
        }

        // The command request runs only when the package com.taobao.taobao is installed. Otherwise
        // a toast is shown and no request is sent.
        if (isPkgInstalled("com.taobao.taobao")) {
            showProgressDialog()
            api.getCommand(state.commonProductData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(selfBuyNextAction(this, this))
                    .subscribe(selfBuySuccessAction(this, this), selfBuyErrorAction(this, this))
                    .addInList(subscriptionList)
        } else {
            ToastUtil.toast("您还没有安装淘宝", this)
        }
    }

    protected override fun onResume() {
        super.onResume()
        refreshUserProfile()
    }

    fun getImageLocal(id: String): List<String> {
        // The key is "productId" followed by the id, for example "productId123". When
        // JsonUtil.parseArray yields null, an empty list is returned.
        return JsonUtil.parseArray(LocalSpUtil.getString("productId$id"), String::class.java) ?: arrayListOf()
    }

    /**
     * This writes the list as a JSON string under the same key that getImageLocal reads.
     */
    private fun saveImageLocal(images: List<String>, id: String) {
        val imgStr = JsonUtil.parseObjToString(images)
        LocalSpUtil.saveString("productId$id", imgStr)
    }

    // 图片列表
    val adapter: CommodityRecyclerAdapter by lazy {
        createAdapter(this)
    }

    fun refreshDetailImages(images: List<String>) {
        // The product-detail title section in the header is visible only when there is at least
        // one image. The adapter contents are then replaced, not appended.
        if (images.size > 0) {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).visibility = View.VISIBLE
        } else {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).visibility = View.GONE
        }
        adapter.clear()
        adapter.addAll(images)
    }

    fun getTbDetail() {
        // This bare reference forces the lazy header to be created before its instance is passed
        // to the callback.
        headerView
        val productData = state.commonProductData
        val map = mapOf("id" to productData.id)
        // The request goes to state.tb_item_url with the product id as its only parameter.
        // tbDetailCallback receives the product captured at call time.
        HttpManager.getInstance().getDataAsync(
                state.tb_item_url,
                map, tbDetailCallback(productData, headerView, this)
        )
    }

    // 通过淘宝详情接口获取商品的介绍图片列表
    private fun getTbDetailImages(params: MutableMap<String, String>, productId: String) {
        val preStr = state.tb_h5api_host + "h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.4.11&appKey=YOUR_APP_KEY&t="
        val midStr = "&api=mtop.taobao.detail.getdesc&v=6.0&type=jsonp&dataType=jsonp&timeout=20000&callback=mtopjsonp1&data={\"id\":\""
        val lastStr = "\",\"type\":\"0\",\"f\":\"\"}&qq-pf-to=pcqq.discussion"
        // The current time in milliseconds goes after "t=", and the product id is placed inside
        // the data JSON, so id 123 becomes {"id":"123",...}.
        val url = preStr + Date().time + midStr + productId + lastStr

        HttpManager.getInstance().getDataAsync(url, params, object : OkhttpCallBack() {
            override fun onError(e: IOException?) {
                // On a network error, the product's slide_images are cached and shown instead.
                // getSimilar is not called on this path.
                saveImageLocal(state.commonProductData.slide_images, state.commonProductData.id)
                refreshDetailImages(state.commonProductData.slide_images)
            }

            override fun onUi(result: String?) {
                val images = MatchHtmlElementAttrValue.match2(result, "//img.alicdn.com.*?.(gif|png|jpg)")
                val newImages = mutableListOf<String>()
                images.forEach {
                    if (!it.startsWith("http")) {
                        newImages.add("https:$it")
                    }
                }
                // When nothing usable matched, slide_images are cached and shown. Similar products
                // are requested in both cases.
                if (newImages.size == 0) {
                    saveImageLocal(state.commonProductData.slide_images, state.commonProductData.id)
                    refreshDetailImages(state.commonProductData.slide_images)
                } else {
                    saveImageLocal(newImages, state.commonProductData.id)
                    refreshDetailImages(newImages)
                }
                getSimilar(productId)
            }
        })
    }

    fun getTbDetailImages2(productId: String, url: String) {
        // The cookie carries "spm=" plus the profile's spm_name, Base64-encoded and then
        // URL-encoded, followed by ";thw=cn". It is sent as a header together with a fixed desktop
        // user-agent.
        var cookieStr = "enc=" + URLEncoder.encode(
                StringUtil.string2Base64("spm=${state.userProfileData.profile.spm_name}"), "UTF-8"
        )
        cookieStr += ";thw=cn"
        val map = mutableMapOf<String, String>()
        map["cookie"] = cookieStr
        map["user-agent"] =
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.82 Safari/537.36"
        var realUrl = url
        if (!url.startsWith("https:")) {
            realUrl = "https:$url"
        }
        HttpManager.getInstance().getDataAsyncHeader(realUrl, map, object : OkhttpCallBack() {
            override fun onError(e: IOException?) {
                saveImageLocal(state.commonProductData.slide_images, state.commonProductData.id)
                refreshDetailImages(state.commonProductData.slide_images)
            }

            // This parses and falls back in the same way as getTbDetailImages, then requests
            // similar products for productId.
            override fun onUi(result: String?) {
                val images = MatchHtmlElementAttrValue.match2(result, "//img.alicdn.com.*?.(gif|png|jpg)")
                val newImages = mutableListOf<String>()
                images.forEach {
                    if (!it.startsWith("http")) {
                        newImages.add("https:$it")
                    }
                }
                if (newImages.size == 0) {
                    saveImageLocal(state.commonProductData.slide_images, state.commonProductData.id)
                    refreshDetailImages(state.commonProductData.slide_images)
                } else {
                    saveImageLocal(newImages, state.commonProductData.id)
                    refreshDetailImages(newImages)
                }
                getSimilar(productId)
            }
        })
    }

    // 获取相似商品
    fun getSimilar(itemId: String) {
        // This is reached only after detail images were handled in an onUi callback. The similar*
        // factories receive the activity so they can fill listSame.
        api.getSimilar(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(similarNextAction(this, true, this))
                .subscribe(similarSuccessAction(this, true, this), similarErrorAction(this, true, this))
                .addInList(subscriptionList)
    }
}
