/*
 * Shows a paged, pull-to-refresh list of first-order products for one sort value and lets the user
 * open or buy an item. The refresh lambda loads page 1 and replaces both the adapter contents and
 * goodList, while loadMore, fired by the adapter's footer, appends the next page to both, so a
 * position in the adapter is also a position in goodList. Tapping a row or its buy control first
 * calls search, which stores the found product in state.commonProductData; only then does the
 * follow-up run, opening a detail screen or selfBuy, which read that shared state. Each request
 * drops its result if the current activity changed in the meantime.
 */
package com.milatec.app.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.api
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.ui.adapter.FirstOrderAdapter
import com.milatec.app.ui.widget.TaobaoAuthDialog

import java.net.URLEncoder

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FirstOrderFragment : BaseFragment() {
    /**
     * Cleared by lazyRefresh after its first call, so the list loads once when the fragment is
     * first shown rather than on creation.
     */
    private var isFirstShow = true
    /**
     * Sent with every page request; set by newInstance and restored from the arguments in
     * onCreateView.
     */
    private var sort: String = ""
    /**
     * Page last requested: refresh resets it to 1 and loadMore raises it before fetching.
     */
    private var page: Int = 1
    /**
     * Number of pages, derived from the server's total after each response; loadMore stops
     * requesting once page reaches it.
     */
    private var totalPage: Int = 1
    /**
     * Only used to turn the server's total into a page count; the request itself carries just page
     * and sort.
     */
    private var numberPerPage: Int = 20
    /**
     * Kept in step with the adapter's items so functionBuy can look an item up by the adapter
     * position it receives.
     */
    private val goodList = ArrayList<CommonProductData>()
    /**
     * Built on first access because it needs the attached activity, and initView is where that
     * first access happens. functionBuy is passed in here, which works because the lazy body runs
     * after the constructor has already initialized functionBuy.
     */
    private val fastPurchaseRecyclerAdapter: FirstOrderAdapter by lazy {
        val fastPurchaseRecyclerAdapter = FirstOrderAdapter(requireActivity(), functionBuy)
        fastPurchaseRecyclerAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The click only starts a product lookup; the screen to open is chosen in the
                // callback from the product search stored in state.commonProductData, so live
                // items go to the recommend detail screen by product_id and the rest to
                // CommodityActivity.
                search(fastPurchaseRecyclerAdapter.getItem(position).item_id,fastPurchaseRecyclerAdapter.getItem(position).pay_price,{
                    if (!state.commonProductData.is_live)
                        requireActivity().startActivity<CommodityActivity>("isFirstOrder" to true,"from" to state.commonProductData.from)
                    else
                        requireActivity().startActivity<RecommendProductDetailActivity>("product_id" to state.commonProductData.product_id)
                })
            }
        })

        fastPurchaseRecyclerAdapter.setNoMore(R.layout.no_more)
        // When the load-more footer comes into view, the next page is requested.
        fastPurchaseRecyclerAdapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                loadMore()
            }

            override fun onMoreClick() {

            }
        })
        fastPurchaseRecyclerAdapter
    }
    /**
     * Reloads from page 1 and replaces the list; used as the pull-to-refresh listener and by
     * lazyRefresh, so it needs the fragment's view to exist.
     */
    private val refresh: () -> Unit = {

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        page = 1
        val observable = api.getFirstOrderItem(page, sort)
        val thisActivity = requireActivity() as MagicBaseActivity
        thisActivity.showProgressDialog()
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 界面已切换时中断本次结果
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        // Throwing here routes the result to the error handler, which recognises
                        // this message and skips the toast.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ response ->
                    if (commonX.currentActivity == thisActivity && response.data != null) {
                        val data = response.data!!
                        data.items.forEach {
                            // Copies pay_price into price for each item before it is shown.
                            it.price=it.pay_price
                        }
                        // Rounds the total up to whole pages, and a total of 0 still counts as one
                        // page: with 20 per page, 45 items give 45 / 20 + 1 = 3 pages, 40 give 2,
                        // and 0 gives 1.
                        totalPage = if (data.total != 0) {
                            if (data.total % numberPerPage == 0)
                                data.total / numberPerPage
                            else
                                data.total / numberPerPage + 1
                        } else 1
                        // Adapter and goodList are both cleared and refilled with the same items
                        // so their positions stay aligned.
                        fastPurchaseRecyclerAdapter.clear()
                        fastPurchaseRecyclerAdapter.addAll(data.items)
                        goodList.clear()
                        goodList.addAll(data.items)
                    }
                    // The spinner and progress dialog are closed even when the activity changed or
                    // data was null.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    if (e.message != "当前界面已改变") {
                        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
                    }
                })
                .addInList(thisActivity.subscriptionList)
    }
    /**
     * Appends the next page if one remains; called from the adapter's footer listener.
     */
    private val loadMore = {
        if (page < totalPage) {
            // page is raised before the request and not lowered again on failure, so the next load
            // asks for the page after the failed one.
            page++
            val observable = api.getFirstOrderItem(page, sort)
            val thisActivity = requireActivity() as MagicBaseActivity
            thisActivity.showProgressDialog()
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // 界面已切换时中断本次结果
                        if (commonX.currentActivity != thisActivity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", thisActivity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ response ->
                        if (commonX.currentActivity == thisActivity && response.data != null) {
                            val data = response.data!!
                            data.items.forEach {
                                it.price=it.pay_price
                            }
                            // Same rounding up as in refresh but without the zero case, so a total
                            // of 0 here sets totalPage to 0 and later calls take the else branch.
                            totalPage = if (data.total % numberPerPage == 0)
                                data.total / numberPerPage
                            else
                                data.total / numberPerPage + 1
                            // Appended to both adapter and goodList to keep their positions
                            // aligned.
                            fastPurchaseRecyclerAdapter.addAll(data.items)
                            goodList.addAll(data.items)
                        }
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        thisActivity.dismissProgressDialog()
                    }, { e ->
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        thisActivity.dismissProgressDialog()
                        if (e.message != "当前界面已改变") {
                            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                    })
                    .addInList(thisActivity.subscriptionList)
            // Makes Unit the value of this branch instead of the subscription returned by
            // addInList.
            Unit
        } else {
            // With no pages left the adapter is handed an empty batch, which it takes as the end
            // of the data and shows the no-more layout set on it.
            fastPurchaseRecyclerAdapter.addAll(emptyList())
            goodList.addAll(emptyList())
        }
    }
    /**
     * Buy action handed to the adapter: it takes an adapter position, reads that item from
     * goodList, looks it up with search and then runs selfBuy on the stored product.
     */
    val functionBuy: (position: Int) -> Unit = { position ->
        search(goodList[position].item_id,goodList[position].pay_price,{selfBuy()})
    }

    override fun initView() {
        super.initView()

        //初始化RefreshLayout
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // The refresh lambda is converted to the layout's refresh listener.
        refreshLayout.setOnRefreshListener(refresh)
        //初始化RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view);
        // First access to the lazy adapter happens here.
        recyclerView.adapter = fastPurchaseRecyclerAdapter
    }

    override fun initEvent() {
        super.initEvent()

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button appears only once the list has scrolled more than one
                // screen height.
                if (recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) {
                    requireView().findViewById<ImageView>(R.id.click_return_top).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.click_return_top).visibility = View.GONE
                }
            }
        })
        val returnTop = requireView().findViewById<ImageView>(R.id.click_return_top)
        returnTop.onClick {
            // 500毫秒内的重复点击不处理
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // The timestamp is kept on ViewX, not on this fragment, so the 500 ms window runs
                // from whatever last set ViewX.touchTime.
                ViewX.touchViewId = returnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }
    /**
     * Loads the list the first time it is called; later calls do nothing. The flag is cleared only
     * after refresh returns, so if refresh throws because the view does not exist yet, the next
     * call tries again.
     */
    fun lazyRefresh() {
        if (isFirstShow) {
            refresh()
            isFirstShow = false
        }
    }
    companion object {
        /**
         * sortValue is sent with every page request this fragment makes. It is kept in the
         * arguments too, which a fragment rebuilt by the system gets back.
         */
        fun newInstance(sortValue: String): FirstOrderFragment {
            val view = FirstOrderFragment()
            // sort is set directly as well, so the value is there even before onCreateView
            // restores it from the arguments.
            view.sort = sortValue
            view.arguments = Bundle().apply { putString("sort", sortValue) }
            return view
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restores sort from the arguments, keeping the current value when the key is absent.
        arguments?.let { sort = it.getString("sort", sort) }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first_order, container, false)
    }

    /**
     * 查询商品
     */
    private fun search(item_id: String,pay_price:Int,functor:(()->Unit)?=null) {
        val isSearch = true
        // Looks the item up by item_id; on success the returned item, with price set to the list's
        // pay_price, becomes state.commonProductData and functor runs, so callers put any step
        // that reads that product inside functor.
        val observable = MagicSource.api.searchWebView(item_id)
        val thisActivity = requireActivity() as BaseActivity
        thisActivity.showProgressDialog()
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 界面已切换时中断本次结果
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ response ->
                    if (response.is_guest && !isSearch) {
                        ToastUtil.toast(response.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity)
                            thisActivity.finish()
                        return@subscribe
                    }
                    if (response.status) {
                        if (response.data == null)NLog.e("okhttp:data is null")
                        if (commonX.currentActivity == thisActivity){
                            val data = response.data
                            if (data == null) {
                                ToastUtil.toast("商品搜索失败", requireActivity())
                            } else {
                                val item = data.item
                                // The list's pay_price overrides the price in the lookup result.
                                item.price=pay_price
                                state.commonProductData = item
                                functor?.invoke()
                            }
                        }
                    } else {
                        // Read as (SuperSearchActivity and state.isSearch) or no_toast; no_toast
                        // suppresses one failure toast and is reset here.
                        if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast){
                            thisActivity.no_toast = false
                        }else{
                            ToastUtil.toast(response.message, thisActivity)
                        }
                    }
                    // Dialogs and refresh state are cleared on every outcome except the guest
                    // return above.
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, { e ->
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                    MagicBus.post(ActionStopRefresh())
                    if (e.message != "当前界面已改变") {
                        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
                    }
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                })
                .addInList(thisActivity.subscriptionList)
    }

    /**
     * 打开淘宝购买当前商品
     */
    private fun selfBuy() {
        // Branches are checked in order: without a token the user is sent to login, then Taobao
        // authorisation is asked for when the account needs a relation id it lacks, then the
        // Taobao app must be installed; otherwise a toast says it is missing.
        when {
            NetSource.token.isEmpty() -> {
                requireActivity().startActivity<LoginMainActivity>("action" to "logout")
            }

            // The dialog is shown only when all three hold: auth enabled, relation needed and no
            // positive relation_id.
            state.userProfileData.taoke.relation_auth_enabled == 1L && state.userProfileData.profile.relation_needed == 1L && state.userProfileData.profile.relation_id <= 0L -> {
                TaobaoAuthDialog.show(requireActivity())

            }
            isPkgInstalled(requireActivity(), "com.taobao.taobao") -> {
                // The command is requested for the product stored by the preceding search, so
                // selfBuy has to run after that search succeeds.
                val command = api.getCommand(state.commonProductData)
                val thisActivity = requireActivity() as BaseActivity
                thisActivity.showProgressDialog()
                command.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // 界面已切换时中断本次结果
                            if (commonX.currentActivity != thisActivity) {
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", thisActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ response ->
                            if (response.is_guest){
                                ToastUtil.toast(response.message,thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<LoginMainActivity>()
                                if (thisActivity !is HomeActivity)
                                    thisActivity.finish()
                                return@subscribe
                            }
                            if (response.status) {
                                if (response.data == null)NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess","已成功解析data——"+response.data)
                                if (commonX.currentActivity == thisActivity && response.data != null){
                                    val data = response.data!!
                                    // The returned URL is percent-encoded and put into the h5Url
                                    // parameter of a tbopen link, which gotoShop opens.
                                    gotoShop(requireActivity(),"tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(data.url))
                                }
                            } else {
                                ToastUtil.toast(response.message,thisActivity)
                            }
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                            ProgressView.dismissProgress()
                        }, { e ->
                            MagicBus.post(ActionHttpError())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            thisActivity.dismissProgressDialog()
                            if (e.message != "当前界面已改变") {
                                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
                            }
                        })
                        .addInList(thisActivity.subscriptionList)
            }
            else -> ToastUtil.toast("您还没有安装淘宝",requireActivity())
        }
    }

    /**
     * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for an
     * unknown package, which is caught and mapped to false.
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean{
        val packageInfo = try {
            context.getPackageManager().getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }
    /**
     * Opens the URL with ACTION_VIEW; any exception from starting it, such as no app handling the
     * scheme, is caught and only printed, so the user sees no message.
     */
    fun gotoShop(activity: Activity, url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
