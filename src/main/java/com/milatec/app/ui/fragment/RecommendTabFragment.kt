/*
 * Shows one tab of recommended products in a pull-to-refresh list, fetching pages with
 * api.getRecommendProductList and appending further pages as the list scrolls. refresh does the
 * first load of page 1 once, when the view exists and the tab is visible. refresh2 reloads page 1
 * on a pull, on ActionRefreshRecommand and, for non-home tabs, on ActionSuperSearch. loadMore
 * fetches the page held in next, and each load stores the cursor the server returns. Every request
 * checks that its activity is still current, sends guest responses to the login screen, and adds
 * its subscription to the activity's subscriptionList.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionRefreshRecommand
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.actions.ActionSuperSearch
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.adapter.RecommendTabFriendRecyclerAdapter
import com.milatec.app.ui.adapter.RecommendTabRecyclerAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.support.v4.find

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Create through newInstance so that tabIndex and isHome are set before the lazy adapter and
 * is_sns first read them.
 */
class RecommendTabFragment : BaseFragment() {
    /**
     * 1 selects the friend adapter and sends is_sns 1; any other value uses the plain adapter and
     * 0.
     */
    var tabIndex: Int = 0

    /**
     * Set in onCreateView; both refresh lambdas do nothing until then, so a visibility callback
     * that arrives before the view exists calls no find().
     */
    var isReady = false
    /**
     * Set by refresh and refresh2; refresh checks it so its load runs once, while refresh2 ignores
     * it.
     */
    var isLoaded = false
    /**
     * When true, the search keyword is never sent and ActionSuperSearch is ignored.
     */
    var isHome = true
    /**
     * Page cursor copied from the last response's data.next; at 0, loadMore makes no request, so a
     * load-more before the first load does nothing.
     */
    var next: Long = 0

    /**
     * Example: setUserVisibleHint(true) before onCreateView finds isReady false and skips;
     * initView then runs the load; a later visibility change finds isLoaded true and skips.
     */
    val refresh: () -> Unit = {
        if (isReady && userVisibleHint && !isLoaded) {
            isLoaded = true
            // The spinner starts here; the success and error callbacks both turn it off and
            // dismiss the progress dialogs.
            find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            set_loading(false)
            // Example: with isHome false and state.searchKeyword "shoes", the request is filtered
            // by "shoes"; on a home tab, or with no keyword, an empty keyword is sent.
            val keyword = if (!TextUtils.isEmpty(state.searchKeyword) && !isHome) {
                state.searchKeyword
            } else {
                ""
            }
            // A refresh requests page 1; later pages come only through loadMore and next.
            val observable = api.getRecommendProductList(1, is_sns, keyword)
            // activity!! throws if the fragment is detached, and the cast requires the host to be
            // a MagicBaseActivity.
            val thisActivity = activity!! as MagicBaseActivity
            thisActivity.showProgressDialog()
            // The request runs on the io scheduler and results arrive on the main thread, so the
            // adapter and views are touched only there.
            val subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Drop the response when the user has already left this screen
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        // Throwing routes the result to the error callback, which matches this
                        // same message text and so skips its toast.
                        throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                    }
                }
                .subscribe({ wrapper ->
                    if (wrapper.is_guest) {
                        ToastUtil.toast(wrapper.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        // The lines at the end still stop the refresh spinner and dismiss the
                        // progress dialogs.
                    } else if (wrapper.status) {
                        // Null data is only logged; the list keeps what it showed before.
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
                        // Checks the activity again before touching the adapter, and skips the
                        // update when data is null.
                        if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                            val data = wrapper.data!!
                            // Stored for the next loadMore; a returned 0 stops further paging
                            // requests.
                            next = data.next.toLong()
                            // Clearing first makes page 1 replace the list instead of appending to
                            // it.
                            recommendTabRecyclerAdapter.clear()
                            recommendTabRecyclerAdapter.addAll(data.items)
                        }
                    } else {
                        ToastUtil.toast(wrapper.message, thisActivity)
                    }
                    // Other MagicBus listeners are told to stop refreshing; the activity's refresh
                    // layout is found by numeric id, and the safe cast makes this a no-op when
                    // that view is missing or of another type.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    thisActivity.dismissProgressDialog()
                    // The error toast shows e.message or a fixed fallback text, except for the
                    // screen-changed marker thrown in doOnNext.
                    if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                        ToastUtil.toast(e.message ?: "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", thisActivity)
                    }
                })
            // The subscription joins the activity's subscriptionList, so its lifetime follows that
            // list.
            subscription.addInList(thisActivity.subscriptionList)
        }
    }

    /**
     * Same load as refresh but without the isLoaded check, so pulls and events reload page 1 every
     * time while the tab is ready and visible.
     */
    val refresh2: () -> Unit = {
        if (isReady && userVisibleHint) {
            isLoaded = true

            find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            set_loading(false)
            val keyword = if (!TextUtils.isEmpty(state.searchKeyword) && !isHome) {
                state.searchKeyword
            } else {
                ""
            }

            // Page 1 again; next is reset from this response, so paging restarts after a reload.
            val observable = api.getRecommendProductList(1, is_sns, keyword)
            val thisActivity = activity!! as MagicBaseActivity
            thisActivity.showProgressDialog()
            val subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Drop the response when the user has already left this screen
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                    }
                }
                .subscribe({ wrapper ->
                    if (wrapper.is_guest) {
                        ToastUtil.toast(wrapper.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                    } else if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
                        if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                            val data = wrapper.data!!
                            next = data.next.toLong()
                            recommendTabRecyclerAdapter.clear()
                            recommendTabRecyclerAdapter.addAll(data.items)
                        }
                    } else {
                        ToastUtil.toast(wrapper.message, thisActivity)
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    thisActivity.dismissProgressDialog()
                    if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                        ToastUtil.toast(e.message ?: "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", thisActivity)
                    }
                })
            subscription.addInList(thisActivity.subscriptionList)
        }
    }

    /**
     * Example: next 3 requests page 3, appends its items and stores the new cursor; next 0 adds an
     * empty batch to the adapter and sends no request.
     */
    var loadMore: () -> Unit = {
        if (next == 0L) {
            recommendTabRecyclerAdapter.addAll(listOf())
        } else {
            set_loading(false)
            // The same keyword rule as refresh, so later pages match the filter of the first.
            val keyword = if (!TextUtils.isEmpty(state.searchKeyword) && !isHome) {
                state.searchKeyword
            } else {
                ""
            }
            val observable = api.getRecommendProductList(next, is_sns, keyword)
            // Shows the progress dialog for page loads too; both callbacks below dismiss it.
            val thisActivity = activity!! as MagicBaseActivity
            thisActivity.showProgressDialog()
            val subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Drop the response when the user has already left this screen
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
                    }
                }
                .subscribe({ wrapper ->
                    if (wrapper.is_guest) {
                        ToastUtil.toast(wrapper.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                    } else if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
                        if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                            val data = wrapper.data!!
                            next = data.next.toLong()
                            // Appends without clearing, unlike the refresh lambdas.
                            recommendTabRecyclerAdapter.addAll(data.items)
                        }
                    } else {
                        ToastUtil.toast(wrapper.message, thisActivity)
                    }
                    // The same cleanup as the refresh lambdas: refresh stopped, dialogs dismissed.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    thisActivity.dismissProgressDialog()
                    if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                        ToastUtil.toast(e.message ?: "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", thisActivity)
                    }
                })
            subscription.addInList(thisActivity.subscriptionList)
        }
    }

    /**
     * Built on first access, in initView; tabIndex is read only then, so changing it later does
     * not swap the adapter. Both branches call loadMore when the more footer is shown.
     */
    val recommendTabRecyclerAdapter: RecyclerArrayAdapter<CommonProductData> by lazy {
        if (tabIndex == 1) {
            // The friend adapter receives this fragment and gets no item-click listener here.
            RecommendTabFriendRecyclerAdapter(context, this).apply {
                setNoMore(R.layout.no_more)
                setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                    override fun onMoreShow() {
                        loadMore.invoke()
                    }

                    override fun onMoreClick() {

                    }
                })
            }
        } else {
            RecommendTabRecyclerAdapter(context).apply {
                setOnItemClickListener {
                    // Before opening a screen, the tapped item is stored in
                    // state.commonProductData.
                    ViewX.onSingleClick {
                        state.commonProductData = getItem(it)
                        // Live items open the detail screen with their product_id; others open
                        // CommodityActivity with no extras.
                        if (getItem(it).is_live) {
                            AnkoInternals.internalStartActivity(requireActivity(), RecommendProductDetailActivity::class.java,
                                arrayOf("product_id" to allData[it].product_id))
                        } else {
                            AnkoInternals.internalStartActivity(requireActivity(), CommodityActivity::class.java, arrayOf())
                        }
                    }
                }
                setNoMore(R.layout.no_more)
                // The more footer calls loadMore each time it is shown; setNoMore supplies the
                // footer layout for the end of the list.
                setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                    override fun onMoreShow() {
                        loadMore.invoke()
                    }

                    override fun onMoreClick() {
                    }
                })
            }
        }
    }

    /**
     * Sent with every request: 1 for tabIndex 1, else 0.
     */
    val is_sns: Int
        get() {
            return if (tabIndex != 1) {
                0
            } else {
                1
            }
        }

    /**
     * Each time the tab becomes visible, refresh is tried; its isReady and isLoaded checks keep it
     * from loading early or twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh.invoke()
        }
    }

    /**
     * The adapter assignment forces the lazy adapter, and refresh then loads page 1 if this tab is
     * visible.
     */
    override fun initView() {
        super.initView()
        find<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(
            Color.RED,
            Color.YELLOW,
            Color.BLUE,
            Color.GREEN
        )
        // A pull reloads through refresh2, bypassing the one-time isLoaded guard.
        find<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            refresh2.invoke()
        }
        find<EasyRecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = recommendTabRecyclerAdapter
        }
        refresh.invoke()
    }

    override fun initEvent() {
        super.initEvent()
        find<EasyRecyclerView>(R.id.recycler_view)
            .recyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Example: with screenHeight 1920, a scroll offset of 2000 shows the return-to-top
                // button and an offset of 1500 hides it.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    //获取屏幕高度，当滑动距离大于屏幕时显示ImageView
                    find<ImageView>(R.id.click_return_top).visibility =
                            if (find<EasyRecyclerView>(R.id.recycler_view).recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                }
            })
        // 返回顶部
        val returnTop = find<ImageView>(R.id.click_return_top)
        returnTop.onClick {
            // Ignore taps that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                // Records this view and tap time in ViewX, which the 500 ms check compares against
                // on the next tap.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = returnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                // scrollToPosition jumps to the first item without animating.
                find<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Runs on the main thread; refresh2 still applies its isReady and visibility checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveActionRefresh(a: ActionRefreshRecommand) {
        refresh2.invoke()
    }

    /**
     * Only non-home tabs reload for a search, because only they send state.searchKeyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchContent(action: ActionSuperSearch) {
        if (!isHome) {
            refresh2.invoke()
        }
    }

    /**
     * isReady is set before inflation returns, so the initView and visibility callbacks that
     * follow can load.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isReady = true
        // The isRegistered check stops EventBus from rejecting a second registration when the view
        // is created again; registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.recommend_tab_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(RecommendTabViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters here, matching the registration in onCreateView, so no events reach the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Sets tabIndex and isHome as plain fields before the fragment is attached.
         */
        fun newInstance(index: Int, isHome: Boolean): RecommendTabFragment {
            val fragment = RecommendTabFragment()
            fragment.tabIndex = index
            fragment.isHome = isHome
            return fragment
        }
    }

    private var viewModel: RecommendTabViewModel? = null
}
