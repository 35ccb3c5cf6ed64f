/*
 * Shows one category's products in a two-column staggered grid, with pull-to-refresh, paging, a
 * header of sub-category links and sort options, and a return-to-top button. refresh resets next
 * and empties goodList, then hands off to refresh2, which notifies the adapter and runs
 * Refresh2Lambda. Swipe-to-refresh calls refresh2 directly, so it keeps the current list and next.
 * loadMore runs HomeTabLoadMore only once goodList holds at least 12 items. The value of sort
 * decides which sort label refreshSort highlights.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.milatec.app.R
import com.milatec.app.actions.ActionHomeScroll
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.TypeActivity
import com.milatec.app.ui.adapter.HomeOneAdapter

import kotlinx.android.synthetic.main.fragment_home_tab.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class HomeTabFragment : BaseFragment() {
    companion object {
        fun newInstance() = HomeTabFragment()
    }
    /**
     * Read once, when the fragment is constructed; its id is sent as "cid" to TypeActivity.
     */
    val item = state.itemCategorie
    val menuList: MutableList<CategorieData.Item> = ArrayList()
    var sort = "0"//排序方式
    var next = ""
    var textAll: TextView? = null
    var textNew: TextView? = null
    var textSalesCount: TextView? = null
    var textPrice: TextView? = null
    var textCommissionRate: TextView? = null
    var imagePrice: ImageView? = null
    /**
     * Built by its handler HeaderView: the sub-category grid (menuList, opening TypeActivity through function) and the
     * sort row, whose views refreshSort restyles.
     */
    val headerView: View by lazy { HeaderView(this)() }
    /**
     * The position indexes menuList directly, so a position at or past menuList.size throws
     * IndexOutOfBoundsException.
     */
    val function: (position: Int) -> Unit = {
        requireActivity().startActivity<TypeActivity>("classify" to menuList[it].id, "name" to menuList[it].name, "cid" to item.id)
    }
    /**
     * Built on first access, which here is refresh or initView, and reused after that.
     */
    internal val superSearchRecyclerAdapter: HomeOneAdapter by lazy { SuperSearchAdapterLambda(this)() }
    /**
    是否为第一次打开
     */
    var is_first_show = true
    /**
     * Returned as-is by getGoodList, so a later clear in refresh also empties the list that
     * callers received.
     */
    internal val goodList = ArrayList<CommonProductData>()
    var isReady = false
    var isLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the layout is inflated and never cleared in this class.
        isReady = true
        return inflater.inflate(R.layout.fragment_home_tab, container, false)
    }

    // 仅在第一次显示时刷新
    fun lazyRefresh() {
        // The flag is cleared only after refresh has been invoked, so a second call does nothing.
        if (is_first_show) {
            refresh.invoke()
            this.is_first_show = false
        }
    }

    fun getGoodList(): List<CommonProductData> {
        return goodList
    }

    /**
     * The list is cleared before notifyDataSetChanged, so the adapter redraws from an empty list
     * rather than from stale items.
     */
    val refresh: () -> Unit = {
        next = ""
        goodList.clear()
        superSearchRecyclerAdapter.notifyDataSetChanged()
        refresh2.invoke()
    }

    val refresh2: () -> Unit = {
        superSearchRecyclerAdapter.notifyDataSetChanged()
        Refresh2Lambda(this)()
    }

    /**
     * With 12 as the threshold, a first page of 8 items stops paging at once, while 12 or more
     * lets HomeTabLoadMore fetch the next page.
     */
    val loadMore: () -> Unit = {
        if (goodList.size >= 12) {
            HomeTabLoadMore(this)()
        } else {
            superSearchRecyclerAdapter.stopMore()
        }
    }

    //函数 start
    override fun initView() {
        super.initView()
        //刷新控件
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // This calls refresh2, not refresh, so a pull keeps both goodList and next.
        refresh_layout.setOnRefreshListener { refresh2.invoke() }
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler_view.layoutManager = gridLayoutManager
        recycler_view.adapter = superSearchRecyclerAdapter
        refresh.invoke()
    }

    override fun initEvent() {
        super.initEvent()
        //滑动事件
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                EventBus.getDefault().post(ActionHomeScroll(dx, dy))
                // Example: on a 1920-pixel-high screen, a scroll offset of 2000 shows the button
                // and 1500 hides it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
        click_return_top.onSingleClick {
            try {
                // Any exception here, including a failed cast, is caught and ignored, so the tap
                // then does nothing.
                val linearLayoutManager = recycler_view.layoutManager as StaggeredGridLayoutManager
                linearLayoutManager.scrollToPositionWithOffset(0, 0)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Every label is first reset to grey and the price icon to its default. Values "5" and "6"
     * both highlight price but use different icons. "3" and any unlisted value leave everything
     * grey.
     */
    internal fun refreshSort() {
        textAll?.textColorResource = R.color.text_grey
        textNew?.textColorResource = R.color.text_grey
        textSalesCount?.textColorResource = R.color.text_grey
        textPrice?.textColorResource = R.color.text_grey
        textCommissionRate?.textColorResource = R.color.text_grey
        imagePrice?.imageResource = R.mipmap.ss_jg
        when (sort) {
            "0" -> {
                textAll?.textColorResource = R.color.red
            }
            "1" -> {
                textNew?.textColorResource = R.color.red
            }
            "2" -> {
                textSalesCount?.textColorResource = R.color.red
            }
            "4" -> {
                textCommissionRate?.textColorResource = R.color.red
            }
            "5" -> {
                textPrice?.textColorResource = R.color.red
                imagePrice?.imageResource = R.mipmap.ss_jg_xz2
            }
            "6" -> {
                textPrice?.textColorResource = R.color.red
                imagePrice?.imageResource = R.mipmap.ss_jg_xz
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This runs on every change to visible, so each return to the tab clears and reloads the
        // list.
        if (getUserVisibleHint()) {
            refresh.invoke()
        }
    }

    //函数 end
}
