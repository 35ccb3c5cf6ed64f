/*
 * Shows one product's detail screen: a slide carousel, a recycler of description images under a
 * lazily built header, similar products, and copy, collect, share, coupon and buy actions. On
 * creation or a new intent, the "from" extra decides whether details load from one of two APIs or
 * through refresh(). Description images come from scraping the item page script for a description
 * URL (getTbDetail, then getTbDetailImages2), with getTbDetailImages as the fallback endpoint and
 * the product's slide_images as the last resort. Whichever list is chosen is stored in local prefs
 * and shown, and a parsed response then goes on to getSimilar. The product and user data live in
 * the global state object, and every Rx subscription is added to subscriptionList.
 */
package com.milatec.app.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.CommodityRecyclerAdapter
import com.milatec.app.ui.adapter.ProductSlideAdapter
import com.milatec.app.ui.adapter.SameProuctAdapter
import com.milatec.app.ui.widget.OffsetLinearLayoutManager
import com.milatec.app.ui.widget.TaobaoAuthDialog
import com.milatec.app.util.JsonUtil
import com.milatec.app.util.isPkgInstalled
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import java.io.IOException
import java.net.URLEncoder
import java.util.Date

import kotlinx.android.synthetic.main.activity_commodity2.*

import okhttp.HttpManager
import okhttp.OkhttpCallBack

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.MatchHtmlElementAttrValue
import sen.yuan.magic.magic_core.xFunctor.onActionInUI
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.data_transfer_object.LeaderStatusData

/**
 * The layout id defaults to activity_commodity2 through the constructor property, so the system's
 * no-argument instantiation picks it up.
 */
class Commodity2Activity(
    override var content_layout_id: Int = R.layout.activity_commodity2
) : BaseActivity() {
    val imgList = mutableListOf<String>()
    /**
     * Built during construction, before onCreate, over imgList. It is wrapped by
     * ultraViewPagerAdapter on the next line.
     */
    var ultraAdapter = ProductSlideAdapter(imgList, this)
    var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    var upgradeUrl: String? = null
    var commandData: CommandData? = null
    /**
     * Lazy, so the intent is read only on first access; it is false when the extra is absent.
     * functionSame forwards it to every similar-product screen it opens.
     */
    val isFirstOrder by lazy {
        intent.getBooleanExtra(
            "isFirstOrder",
            false
        )
    }
    var is_collectable: Boolean = false
    /**
     * Created by headerViewFactory on first access. refreshDetailImages and initEvent both look up
     * children inside it.
     */
    val headerView: View by lazy { headerViewFactory() }
    /**
     * Nullable; getLeaderStatus uses a safe call, so nothing is shown while it is still null.
     */
    var llUpgrade: LinearLayout? = null
    /**
     * Backing list for same_adapter; functionSame indexes into it by the clicked position.
     */
    val list_same = mutableListOf<CommonProductData>()
    var same_adapter: SameProuctAdapter? = null
    val refresh = refreshAction()
    val refreshOther = refreshOtherAction()
    /**
     * Skipped entirely while the user has no token. onResume calls it, so the profile is fetched
     * again each time the screen comes back to the front.
     */
    val refreshUserProfile: () -> Unit = {
        if (NetSource.token.isNotEmpty()) {
            api.getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(UserProfileCurrentActivityCheck<UserProfileData>(this, true))
                .subscribe(UserProfileSuccessAction<UserProfileData>(this, true), UserProfileErrorAction<UserProfileData>(this, true))
                .addInList(subscriptionList)
        }
    }

    /**
     * Built on first access, which happens in initView when it is set on recycler_view, or earlier
     * if refreshDetailImages runs first.
     */
    val adapter: CommodityRecyclerAdapter by lazy {
        CommodityAdapterInitializer(this)()
    }
    /**
     * Sets state.commonProductData before starting the new screen, because initView loads the
     * product by state.commonProductData.id rather than by the "product_id" extra.
     */
    private val functionSame: (Int) -> Unit = {
        state.commonProductData = list_same.get(it)
        startActivity<Commodity2Activity>(
            "product_id" to list_same[it].id,
            "isFirstOrder" to isFirstOrder
        )
    }

    /**
     * Reads the JSON array stored under "productId" plus the key, e.g. key "123" reads
     * "productId123". It returns an empty list when parseArray yields null.
     */
    fun getImageLocal(key: String): List<String> {
        return JsonUtil.parseArray(
            LocalSpUtil.getString("productId$key"),
            String::class.java
        ) ?: mutableListOf()
    }

    /**
     * Overwrites whatever getImageLocal would return for the same key with this list serialized as
     * JSON.
     */
    fun saveImageLocal(saveList: List<String>, key: String) {
        val jsonstr: String = JsonUtil.parseObjToString(saveList)
        LocalSpUtil.saveString("productId$key", jsonstr)
    }

    /**
     * An empty list hides the detail title row. Any other list shows it.
     */
    fun refreshDetailImages(list: List<String>) {
        if (list.size > 0) {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).setVisibility(
                View.VISIBLE
            )

        } else {
            headerView.findViewById<LinearLayout>(R.id.layout_title_product_detail).setVisibility(
                View.GONE
            )
        }
        // Clearing first makes each call replace the shown images instead of appending to them.
        adapter.clear()
        adapter.addAll(list)

    }

    /**
     * The product is captured once, so both the map and the ids used by the callbacks come from
     * the product current at call time.
     */
    fun getTbDetail() {
        val view = headerView
        val dataJumpTaobaoBean = state.commonProductData
        val map = mapOf("id" to dataJumpTaobaoBean.id)
        HttpManager.getInstance()
            .getDataAsync(
                state.tb_item_url, map,

                object : OkhttpCallBack() {
                    // A network failure falls through to the h5 description endpoint.
                    override fun onError(e: IOException?) {
                        getTbDetailImages(map, dataJumpTaobaoBean.id)
                    }

                    override fun onUi(response: String?) {
                        // If no script element is matched, or it lacks the detail variable, the
                        // code falls back to getTbDetailImages.
                        val matchHtmlElement: String? =
                            MatchUtil.matchHtmlElementById(
                                response,
                                "//script"
                            )
                        if (matchHtmlElement == null) {
                            getTbDetailImages(map, dataJumpTaobaoBean.id)
                        } else {
                            val info: String? = MatchUtil.matchScriptElementById(
                                matchHtmlElement,
                                "var _DATA_Detail ="
                            )
                            if (info == null) {
                                getTbDetailImages(map, dataJumpTaobaoBean.id)
                            } else {
                                // Prefers "descUrl" and uses "desc" only when descUrl is empty.
                                val detailJson = OriginJsonUtil.parse(info)
                                var desc: String =
                                    detailJson.getString("descUrl")
                                if (desc == null || desc.isEmpty()) {
                                    desc =
                                        detailJson.getString("desc")
                                }
                                getTbDetailImages2(dataJumpTaobaoBean.id, desc)
                            }
                        }

                    }
                })
    }

    /**
     * Builds a jsonp request URL from state.tb_h5api_host, the current time in milliseconds as t,
     * and the URL-encoded JSON {"id":id,"type":"0","f":""}. For id 123 the encoded data starts
     * with %7B%22id%22%3A%22123%22. The map is passed to getDataAsync as well.
     */
    fun getTbDetailImages(map: Map<String, String>, id: String) {
        val url: String =
            state.tb_h5api_host + "h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.4.11" +
                    "&appKey=12574478&t=${Date().time}&api=mtop.taobao.detail.getdesc&v=6.0&type=jsonp&dataType=jsonp" +
                    "&timeout=20000&callback=mtopjsonp1&data=${URLEncoder.encode("{\"id\":\"${id}\",\"type\":\"0\",\"f\":\"\"}", "UTF-8")}&qq-pf-to=pcqq.discussion"
        HttpManager.getInstance()
            .getDataAsync(
                url, map,
                object : OkhttpCallBack() {
                    // On failure, the product's own slide_images are saved and shown instead, and
                    // getSimilar is not called on this path.
                    override fun onError(e: IOException?) {
                        saveImageLocal(
                            state.commonProductData.slide_images,
                            state.commonProductData.id
                        )
                        refreshDetailImages(state.commonProductData.slide_images);

                    }

                    override fun onUi(response: String?) {
                        val matchlist = MatchHtmlElementAttrValue.match2(
                            response,
                            "//img.alicdn.com.*?.(gif|png|jpg)"
                        )
                        var removeHttp = mutableListOf<String>()
                        for (a in matchlist) {
                            if (!a.startsWith("http"))
                                removeHttp.add("https:${a}")
                        }


                        // No usable image means the slide_images are stored and shown in place of
                        // description images.
                        if (removeHttp.size == 0) {
                            saveImageLocal(
                                state.commonProductData.slide_images,
                                state.commonProductData.id
                            )
                            refreshDetailImages(state.commonProductData.slide_images);
                        } else {
                            saveImageLocal(
                                removeHttp,
                                state.commonProductData.id
                            )
                            refreshDetailImages(removeHttp);
                        }

                        // Reached after any response, including one that fell back to
                        // slide_images.
                        getSimilar(id)
                    }
                })


    }

    /**
     * Needs state.userProfileData to be loaded, because the cookie's enc value is the Base64 of
     * "spm=" plus profile.spm_name, URL-encoded, joined as "enc=...;thw=cn". A desktop browser
     * user agent is sent with it.
     */
    fun getTbDetailImages2(id: String, descUrl: String) {
        val encode = "enc=" + URLEncoder.encode(
            StringUtil.string2Base64("spm=" + state.userProfileData.profile.spm_name),
            "UTF-8"
        )
        val cookie: String = "$encode;thw=cn"
        val teamCookie = mutableMapOf<String, String>()
        teamCookie.put("cookie", cookie)
        teamCookie.put(
            "user-agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.82 Safari/537.36"
        )
        val descUrlMap = descUrl
        var descUrl2: String = if (descUrl.startsWith("https:")) {
            descUrlMap
        } else {
            "https:" + descUrlMap
        }

        HttpManager.getInstance()
            .getDataAsyncHeader(
                descUrl2, teamCookie,
                object : OkhttpCallBack() {
                    // Same fallback as the other fetches: slide_images are saved and displayed,
                    // and getSimilar is not called.
                    override fun onError(e: IOException?) {
                        saveImageLocal(
                            state.commonProductData.slide_images,
                            state.commonProductData.id
                        )
                        refreshDetailImages(state.commonProductData.slide_images);
                    }

                    // Parses, filters and falls back exactly as getTbDetailImages does, then loads
                    // similar products for the given id.
                    override fun onUi(response: String?) {
                        val matchlist = MatchHtmlElementAttrValue.match2(
                            response,
                            "//img.alicdn.com.*?.(gif|png|jpg)"
                        )
                        var removeHttp = mutableListOf<String>()
                        for (a in matchlist) {
                            if (!a.startsWith("http"))
                                removeHttp.add("https:${a}")
                        }
                        if (removeHttp.size == 0) {
                            saveImageLocal(
                                state.commonProductData.slide_images,
                                state.commonProductData.id
                            )
                            refreshDetailImages(state.commonProductData.slide_images);
                        } else {
                            saveImageLocal(
                                removeHttp,
                                state.commonProductData.id
                            )
                            refreshDetailImages(removeHttp);
                        }
                        getSimilar(id)
                    }
                })
    }

    /**
     * Results are dropped when same_adapter is still null; it is created in initView. A result
     * goes on to getLeaderStatus (SimilarSuccess).
     */
    fun getSimilar(id: String) {
        api.getSimilar(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SimilarGuard<ProductData>(this, true, this))
            .subscribe(SimilarSuccess<ProductData>(this, true, this), SimilarError<ProductData>(this, true, this))
            .addInList(subscriptionList)
    }

    /**
     * Logged-out users always see the upgrade entry. Logged-in users see it when the server says
     * so (LeaderStatusSuccess).
     */
    fun getLeaderStatus() {
        if (NetSource.token.isEmpty()) {
            llUpgrade?.visibility = View.VISIBLE
        } else {
            api.getLeaderStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LeaderStatusGuard<LeaderStatusData>(this, true, this))
                .subscribe(LeaderStatusSuccess<LeaderStatusData>(this, true, this), LeaderStatusError<LeaderStatusData>(this, true, this))
                .addInList(subscriptionList)
        }
    }

    /**
     * Reads state.commonProductData, not the intent. It returns slide_images unless that list is
     * empty, in which case it returns images.
     */
    fun getImageFromIntent(): List<String> {
        return state.commonProductData.let {
            when (it.slide_images.isEmpty()) {
                true -> it.images
                else -> it.slide_images
            }
        }
    }

    fun getImageFromNet(images: List<String>): MutableList<String> {
        return mutableListOf<String>().apply {
            for (item in images) {
                if (!item.startsWith("http")) {
                    add(
                        com.milatec.app.util.StringUtil.append(
                            com.milatec.app.util.StringUtil.append("https:", item),
                            "_760x760.jpg"
                        )
                    )
                } else {
                    add(com.milatec.app.util.StringUtil.append(item, "_760x760.jpg"))
                }
            }
        }
    }

    /**
     * This screen closes itself whenever an ActionSearchThenSuperSearch action is delivered.
     */
    override fun onSignalReceiver() {
        super.onSignalReceiver()
        onActionInUI<ActionSearchThenSuperSearch> {
            finish()
        }
    }

    /**
     * Reads "from" from the new intent passed in. The product id still comes from
     * state.commonProductData, so that must be set before this screen is reused. A null intent
     * throws here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val from = intent!!.getStringExtra("from")
        // The "haodanku" branch is tested first, so a value containing both substrings loads
        // through getHDKProductDetailData. A null or unmatched value just reruns refresh().
        when {
            from != null && from.contains("haodanku") -> {
                showProgressDialog()
                api.getHDKProductDetailData(state.commonProductData.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(Commodity2NewIntentActivityCheck<SearchData>(this, this))
                    .subscribe(Commodity2NewIntentResponseHandler<SearchData>(this, this), Commodity2NewIntentErrorHandler<SearchData>(this, this))
                    .addInList(subscriptionList)
            }
            from != null && from.contains("tb") -> {
                showProgressDialog()
                api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(Commodity2NewIntentActivityGuard<SearchData>(this, this))
                    .subscribe(Commodity2NewIntentResultHandler<SearchData>(this, this), Commodity2NewIntentFailureHandler<SearchData>(this, this))
                    .addInList(subscriptionList)
            }
            else -> refresh()
        }
    }

    /**
     * same_adapter must exist before any request below returns, since the similar-product results
     * depend on it.
     */
    override fun initView() {
        super.initView()
        same_adapter = SameProuctAdapter(this, list_same, functionSame)
        // The layout manager and adapter are attached before loading starts, so later
        // refreshDetailImages calls have a recycler to fill.
        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        recycler_view.adapter = adapter
        val from = intent.getStringExtra("from")
        // Same substring rules as onNewIntent, but with the initView handler set.
        when {
            from != null && from.contains("haodanku") -> {
                showProgressDialog()
                api.getHDKProductDetailData(state.commonProductData.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(Commodity2InitViewActivityCheck<SearchData>(this, this))
                    .subscribe(Commodity2InitViewResponseHandler<SearchData>(this, this), Commodity2InitViewErrorHandler<SearchData>(this, this))
                    .addInList(subscriptionList)
            }
            from != null && from.contains("tb") -> {
                showProgressDialog()
                api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(Commodity2InitViewActivityCheck<SearchData>(this, this))
                    .subscribe(Commodity2InitViewResponseHandler<SearchData>(this, this), Commodity2InitViewFailureHandler<SearchData>(this, this))
                    .addInList(subscriptionList)
            }
            else -> refresh()
        }
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // show the "back to top" button once scrolled past one screen
                click_return_top.visibility =
                    if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        // Copies the current product id as plain text. The toast is still shown when the clipboard
        // service comes back null and nothing is copied.
        layout_copy.onSingleClick {
            val manager: ClipboardManager? = sen.yuan.magic.magic_core.commonX.context
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val id = state.commonProductData.id
            val clipData = ClipData.newPlainText(sen.yuan.magic.magic_core.commonX.mContent, id)

            manager?.setPrimaryClip(clipData)
            ToastUtil.toast("复制成功", this@Commodity2Activity)
        }
        click_return_top.onSingleClick { recycler_view.scrollToPosition(0) }
        image_back.onSingleClick { finish() }
        // Collect and share clicks are delegated to handler objects, invoked with the coroutine
        // scope and the clicked view.
        layout_collect.onClick { Commodity2ActivityCollectClick(layout_collect, this@Commodity2Activity)(this, it) }
        layout_share.onClick { Commodity2ActivityShareClick(layout_share, this@Commodity2Activity)(this, it) }
        // Logged-out users are sent to login with action "logout". selfBuy repeats the same token
        // check for its other callers.
        layout_buy.onSingleClick {
            if (NetSource.token.isEmpty())
                startActivity<LoginMainActivity>("action" to "logout")
            else selfBuy()
        }

        // The clicked view is asserted non-null before it is passed to the handler along with this
        // activity.
        headerView.findViewById<LinearLayout>(R.id.layout_coupon).onClick { Commodity2ActivitySelfBuyClickTwo(it!!, this@Commodity2Activity)(this, it) }
    }

    /**
     * Checks run in order: login, then Taobao relation authorization, then whether the Taobao app
     * is installed. Only when all three pass is a command requested.
     */
    fun selfBuy() {
        if (NetSource.token.isEmpty()) {
            startActivity<LoginMainActivity>("action" to "logout")
            return
        }
        val userProfileData = state.userProfileData
        // The auth dialog appears only when relation_auth_enabled and relation_needed are both 1
        // and relation_id is zero or negative.
        if (userProfileData.taoke.relation_auth_enabled == 1L && userProfileData.profile.relation_needed == 1L && userProfileData.profile.relation_id <= 0) {
            TaobaoAuthDialog.show(this)
        } else if (this.isPkgInstalled("com.taobao.taobao")) {
            // The command's url is opened in the Taobao app (SelfBuySuccessAction).
            showProgressDialog()
            // The progress dialog is shown before the request. The guard in doOnNext runs before
            // either handler.
            api.getCommand(state.commonProductData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SelfBuyCurrentActivityCheck<CommandData>(this, this))
                .subscribe(SelfBuySuccessAction<CommandData>(this, this), SelfBuyErrorAction<CommandData>(this, this))
                .addInList(subscriptionList)
        } else {
            ToastUtil.toast("您还没有安装淘宝", this)
        }
    }


    /**
     * Keeps state.userProfileData current for selfBuy's authorization check and for the cookie
     * built in getTbDetailImages2.
     */
    override fun onResume() {
        super.onResume()
        refreshUserProfile()
    }

    override fun isNeedFinish() = true
}
