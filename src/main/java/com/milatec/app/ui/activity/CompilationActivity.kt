/*
 * Shows a vertical list of products for one collection, activity or rank list, chosen by the
 * extras of the launching intent, under a banner header tinted with the given color. refresh loads
 * the first page and replaces the adapter contents. loadMore runs when the adapter's more-view
 * appears and appends the next page. Both use the cursor strings next, list_id and search_id,
 * which every successful response overwrites. goodList mirrors the adapter items so the share
 * callback can find the tapped product, and item taps open a detail screen chosen by type and
 * is_live.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import kotlinx.android.synthetic.main.activity_compilation.*
import kotlinx.android.synthetic.main.header_view_jingxuan_heji.view.*
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CompilationActivity(override var content_layout_id: Int = R.layout.activity_compilation) :BaseActivity() {

    /**
     * Each extra is read once on first access and is null if the intent lacks it.
     */
    val image by lazy {
        intent.getStringExtra("image")
    }
    val color by lazy {
        intent.getStringExtra("color")
    }
    val type by lazy {
        intent.getStringExtra("type")
    }
    val id by lazy {
        intent.getStringExtra("id")
    }
    val title_2 by lazy {
        intent.getStringExtra("title")
    }
    /**
     * Page cursor from the last response; an empty value means no further page, which loadMore
     * checks before requesting.
     */
    var next = ""
    /**
     * Sent only with the pddRank request; search_id is passed on to the share and pdd detail
     * screens.
     */
    var list_id = ""
    var search_id = ""
    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        tv_title.text = title_2
        // The color extra must be a color string that parseColor accepts, such as #RRGGBB, or this
        // call throws.
        ll_top.setBackgroundColor(Color.parseColor(color))
        data_list_view.layoutManager = LinearLayoutManager(this)
                    .apply {
                        orientation = LinearLayoutManager.VERTICAL
                    }
        data_list_view.adapter = compliationAdapter
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        // Loads the first page as soon as the views exist; later reloads come from the swipe
        // gesture.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        data_list_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button appears once the list has scrolled more than one screen
                // height, e.g. an offset of 2000 on a 1920 px screen shows it.
                click_return_top.visibility =
                    if (data_list_view.computeVerticalScrollOffset() > commonX.screenHeight)
                        View.VISIBLE
                    else View.GONE
            }
        })
        click_return_top.onSingleClick {
            data_list_view.scrollToPosition(0)
        }
    }

    /**
     * 适配器
     */
    val compliationAdapter: ClassfiedNewRecyclerAdapter by lazy {
        // The second argument is 11 for pddRank and 10 otherwise, and the same value is sent as
        // searchType to ShareActivity.
        ClassfiedNewRecyclerAdapter(this, if(type=="pddRank"){
            11
        }else{
            10
        }) { position ->
            state.commonProductData = goodList[position]
            // The share callback first stores goodList[position] in state, so goodList must stay
            // in the same order as the adapter items; with an empty token the user goes to login
            // instead.
            if (NetSource.token.isEmpty()) {
                //未登录,跳转登陆界面
                startActivity<LoginMainActivity>("action" to "logout")
            } else {
                //已登陆,跳转到分享页面
                startActivity<ShareActivity>("search_id" to search_id
                        ,"goods_id" to  compliationAdapter.allData[position].id,"searchType" to if(type=="pddRank"){
                    11
                }else{
                    10
                })
            }
        }.apply {
            // Routing: pddRank opens the pdd detail screen with search_id and goods id, a non-live
            // item opens CommodityActivity with its from value, and a live item opens
            // RecommendProductDetailActivity by product_id.
            setOnItemClickListener {position->
                state.commonProductData=getItem(position)
                if (type=="pddRank"){
                    startActivity<PddCommodityActivity>("search_id" to search_id
                            ,"goods_id" to getItem(position).id)
                }else if(!getItem(position).is_live){
                    startActivity<CommodityActivity>("from" to getItem(position).from)
                }else{
                    startActivity<RecommendProductDetailActivity>("product_id" to allData[position].product_id)
                }
            }
            setNoMore(R.layout.no_more)
            // onMoreShow fires when the loading footer scrolls into view, so paging is driven by
            // scrolling rather than by a tap.
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore()
                }

                override fun onMoreClick() {

                }
            })
            // The header always returns the single lazily inflated headerView, so it is created
            // only once.
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View {
                    return headerView
                }

                override fun onBindView(headerView: View?) {

                }
            })
        }
    }
    /**
     * 适配器头部
     */
    val headerView: View by lazy {
        // Inflated without a parent; its background is tinted with the same color extra as the top
        // bar.
        layoutInflater.inflate(R.layout.header_view_jingxuan_heji, null)
            .apply {
                bottom_circle_rectange.setBgColor(Color.parseColor(color))
            // The pddRank list uses a bundled banner; the others load the image extra through
            // Glide with a placeholder.
            if (type=="pddRank"){
                iv_banner.setImageResource(R.mipmap.pdd_rank_top)
            }else{
                GlideApp.with(this@CompilationActivity).load(image).placeholder(R.mipmap.default_product).into(iv_banner)
            }
            }
    }
    val goodList = mutableListOf<CommonProductData>()
    /**
     * 刷新
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false
        next=""
        val thisActivity: MagicBaseActivity = this
        (when(type){
            "collection" ->{
                // next was just reset to an empty string, so each branch asks for the first page.
                api.getCollection(id,next)
            }
            "pddRank"->{
                api.getPddItemsHome(next,list_id,"1")
            }else ->{
                api.getActivityItem(id,next)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // If another activity has become current, the response is turned into an error with
            // this exact message, and the error handler recognizes it and shows no toast.
            if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
        }.subscribe({
            // A guest response shows its message, records this activity as the login forward
            // target, opens login and finishes this screen unless it is HomeActivity.
            if (it.is_guest) {
                ToastUtil.toast(it.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                startActivity<LoginMainActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) thisActivity.finish()
                return@subscribe
            }
            if (it.status) {
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                // The list is touched only while this screen is current and data exists; otherwise
                // the spinner is cleared further down.
                if (commonX.currentActivity == thisActivity && it.data != null) {
                    val data = it.data!!
                    refresh_layout.isRefreshing = false
                    // Clearing before adding makes a refresh replace the list rather than extend
                    // it.
                    compliationAdapter.clear()
                    compliationAdapter.addAll(data.items)
                    //获取到下一页的连接
                    next = data.next
                    list_id=data.list_id
                    search_id=data.search_id
                    //清理并重新将实体类放入集合
                    goodList.clear()
                    goodList.addAll(data.items)
                }
            } else {
                if (!it.is_guest) ToastUtil.toast(it.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    refresh_layout.isRefreshing = false
                }
            }
            // Other listeners are told to stop refreshing, and the spinner is cleared here on
            // every success path.
            MagicBus.post(ActionStopRefresh())
            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        }, {
            // The error path also posts a bus event and stops the spinner before deciding whether
            // to toast.
            MagicBus.post(ActionHttpError())
            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
            if (it.message != "当前界面已改变") {
                // A throwable without a message falls back to a generic network-trouble text.
                val text = it.message ?: "网络不顺畅，请稍后重试"
                ToastUtil.toast(text, thisActivity)
            }
            refresh_layout.isRefreshing = false
        })).addInList(subscriptionList)
    }

    /**
     * 加载更多
     */
    val loadMore: () -> Unit = {
        if(next==""){
            // With no cursor, adding an empty list makes the adapter stop loading and show the
            // no_more footer instead of requesting again.
            compliationAdapter.addAll(emptyList<CommonProductData>())
        }else{
            refresh_layout.isRefreshing = true
            is_loading = false
            val thisActivity: MagicBaseActivity = this
            (when(type){
                "collection" ->{
                    api.getCollection(id,next)
                }
                "pddRank"->{
                    api.getPddItemsHome(next,list_id,"1")
                }else ->{
                    api.getActivityItem(id,next)
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
                // Same current-activity guard as in refresh, so a late page never lands on a
                // screen that is no longer shown.
                if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
            }.subscribe({
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                    return@subscribe
                }
                if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    // A successful response without data ends paging by adding an empty list.
                    if (commonX.currentActivity == thisActivity && it.data == null) {
                        compliationAdapter.addAll(emptyList<CommonProductData>())
                    } else if (commonX.currentActivity == thisActivity) {
                        val data = it.data!!
                        refresh_layout.isRefreshing = false
                        // Appends to the list without clearing, and goodList is appended in the
                        // same order to keep positions aligned.
                        compliationAdapter.addAll(data.items)
                        //获取到下一页的连接
                        next = data.next
                        list_id=data.list_id
                        search_id=data.search_id
                        //将实体类放入集合
                        goodList.addAll(data.items)
                    }
                } else {
                    if (!it.is_guest) ToastUtil.toast(it.message, thisActivity)
                    if (commonX.currentActivity == thisActivity) {
                        refresh_layout.isRefreshing = false
                        // A failed status also adds an empty list so the footer stops asking for
                        // more.
                        compliationAdapter.addAll(emptyList<CommonProductData>())
                    }
                }
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
            }, {
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                if (it.message != "当前界面已改变") {
                    val text = it.message ?: "网络不顺畅，请稍后重试"
                    ToastUtil.toast(text, thisActivity)
                }
                refresh_layout.isRefreshing = false
                // On a network error, paging ends the same way, by adding an empty list.
                compliationAdapter.addAll(emptyList<CommonProductData>())
            })).addInList(subscriptionList)
        }
    }
    }
