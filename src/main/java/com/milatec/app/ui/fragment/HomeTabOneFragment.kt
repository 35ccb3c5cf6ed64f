/*
 * Shows a home tab made of a two-column staggered grid with pull-to-refresh, plus a header pager,
 * menus and banners backed by lists kept on the fragment. Adapters are first built in field
 * initializers, then rebuilt in initView once the fragment has an activity and a view, so initView
 * must run after onCreateView. Refreshing and paging are passed to HomeTabOneRefresh and
 * LoadMoreAction, which receive the fragment itself. The grid's scroll events are posted on the
 * default EventBus and also show or hide a return-to-top button.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionChangeSubViewPager
import com.milatec.app.actions.ActionHomeScroll
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.ui.adapter.BannerAdapter
import com.milatec.app.ui.adapter.HomeMidMenuAdapter
import com.milatec.app.ui.adapter.HomeOneAdapter
import com.milatec.app.ui.adapter.HomeSlideAdapter
import com.milatec.app.ui.widget.BottomCircleRectange
import com.milatec.app.util.doOpener
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.commonX

class HomeTabOneFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_tab_one, container, false)
    }

    var viewPager: UltraViewPager? = null
    var bottomCircleRectange: BottomCircleRectange? = null
    var tvStudy: TextView? = null
    var tvAuth: TextView? = null
    var tvLogin: TextView? = null

    var llP2: LinearLayout? = null
    var llGuide: LinearLayout? = null
    var llPg: LinearLayout? = null


    var pgMenu: ProgressBar? = null
    var menuListView: RecyclerView? = null

    /**
     * Paging marker that loadMore compares against "no_next"; any other value lets the next
     * load-more call reach LoadMoreAction.
     */
    var next = ""

    override fun initView() {
        super.initView()

        // Field initializers run while the fragment has no activity yet, so the adapters are
        // rebuilt here with the activity attached and the real slide click handler.
        ultraAdapter = HomeSlideAdapter(imgList, activity, functionSlide)
        ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)


        bannerAdapter = BannerAdapter(activity,bannerList,functionBanner)
        bannerAdapterP2 = BannerAdapter(activity,bannerListP2,functionBanner)

        // view!! requires onCreateView to have returned a view before this runs.
        val refreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refreshLayout.setOnRefreshListener(refresh)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Reading the lazy adapter here creates it through SuperSearchAdapterProvider on first
        // use.
        recyclerView.adapter = superSearchRecyclerAdapter
    }

    val menuList: MutableList<PortalData.SlideItem> = ArrayList()
    /**
     * Click handlers turn an adapter position into an item of imgList or menuList, so the position
     * must be within that list's current size.
     */
    private val functionSlide: (Int) -> Unit = { position -> doOpener(imgList[position]) }
    private val functionBanner: BannerAdapter.OnClickImage = object : BannerAdapter.OnClickImage{
        override fun click(item: PortalData.SlideItem) {
            this@HomeTabOneFragment.doOpener(item)
        }
    }
    private val function: (Int) -> Unit = { position -> doOpener(menuList[position]) }

    val menuAdapter: HomeMidMenuAdapter by lazy { HomeMidMenuAdapter(activity, menuList, function) }

    val imgList: MutableList<PortalData.SlideItem> = ArrayList()
    val bannerList: MutableList<PortalData.Banner> = ArrayList()
    val bannerListP2: MutableList<PortalData.Banner> = ArrayList()

    /**
     * Placeholder adapters with a no-op slide click, replaced in initView.
     */
    var ultraAdapter: HomeSlideAdapter = HomeSlideAdapter(imgList, activity, {})
    var ultraViewPagerAdapter: UltraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    var bannerAdapter: BannerAdapter = BannerAdapter(activity, bannerList, functionBanner)
    var bannerAdapterP2: BannerAdapter = BannerAdapter(activity, bannerListP2, functionBanner)


    override fun initEvent() {
        super.initEvent()

        view!!.findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                EventBus.getDefault().post(ActionHomeScroll(dx, dy))
                // The button shows only once the grid's scroll offset exceeds one screen height;
                // with a screenHeight of 1920 it appears at 1921 pixels and hides again at 1920 or
                // less.
                view!!.findViewById<ImageView>(R.id.click_return_top).visibility = if (view!!.findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })

        view!!.findViewById<ImageView>(R.id.click_return_top).onClick {
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            // Stopping first keeps an ongoing fling from carrying the list away again after the
            // jump to position 0.
            recyclerView.stopScroll()
            (recyclerView.layoutManager as StaggeredGridLayoutManager).scrollToPositionWithOffset(0, 0)
        }



    }


    /**
     * Built by HeaderViewFactory from this fragment on first access only.
     */
    val headerView: View by lazy { HeaderViewFactory(this)() }


    /**
     * Left null until loadMore finds no further pages, where it becomes 0.
     */
    internal var scrollFlag: Int? = null

    internal val superSearchRecyclerAdapter: HomeOneAdapter by lazy { SuperSearchAdapterProvider(this)() }
    var is_first_show: Boolean = true

    override fun onResume() {
        super.onResume()
        // Reloads only when the fragment is marked visible to the user, so a tab resumed off
        // screen in a pager does not refresh.
        if (userVisibleHint) {
            refresh()
        }
    }


    val goodList: MutableList<CommonProductData> = ArrayList()
    val keyWordList: MutableList<String> = ArrayList()

    var unShowPopUp = true

    /**
     * Resets unShowPopUp and clears the refresh spinner immediately, then runs the refresh helper
     * against this fragment.
     */
    val refresh: () -> Unit = {
        unShowPopUp = true
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        HomeTabOneRefresh(this)()
    }

    val loadMore: () -> Unit = {
        // no further pages to load
        if (next == "no_next") {
            // The adapter is told to stop offering more items; every other value of next starts
            // LoadMoreAction instead.
            superSearchRecyclerAdapter.stopMore()
            scrollFlag = 0
        } else LoadMoreAction(this)()
    }
    companion object {
        /**
         * Takes no arguments and puts nothing into the fragment's arguments bundle.
         */
        fun newInstance(): HomeTabOneFragment {
            return HomeTabOneFragment()
        }
    }

}
