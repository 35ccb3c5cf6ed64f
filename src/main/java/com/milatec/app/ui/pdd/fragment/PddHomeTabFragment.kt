package com.milatec.app.ui.pdd.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ClassfiedNewRecyclerAdapter
import org.jetbrains.anko.setImageResource
import org.jetbrains.anko.setTextColorResource
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class PddHomeTabFragment : BaseFragment() {


    companion object {

        @JvmStatic
        fun newInstance(): PddHomeTabFragment {
            return PddHomeTabFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isReady = true
        return inflater.inflate(R.layout.fragment_pdd_home_tab, container, false);
    }


    var isLoaded: Boolean = false
    var isReady: Boolean = false


    val item: CategorieData.Categorie = state.itemCategoriePdd

    val menuList: MutableList<CategorieData.Item> = ArrayList()
    /**
     * Sort codes used here: "0" all, "2" commission rate, "6" sales count, "3" and "4" the two
     * price states. refreshSort highlights the header from this value.
     */
    var sort: String = "0"
    var list_id: String = ""
    var next: String = ""

    /**
     * The five header fields below stay null until this is first read, which happens when
     * superSearchRecyclerAdapter is created. Until then refreshSort does nothing.
     */
    val headerView: View by lazy {

        val headerView = View.inflate(context, R.layout.item_browse_item_recommend_header, null)
        textAll = headerView.findViewById(R.id.text_all)
        textCommissionRate = headerView.findViewById(R.id.text_commission_rate)
        textSalesCount = headerView.findViewById(R.id.text_sales_count)
        textPrice = headerView.findViewById(R.id.text_price)
        imagePrice = headerView.findViewById(R.id.image_price)
        // Tapping the sort that is already active is ignored, so no request repeats.
        textAll?.onSingleClick {
            if (sort != "0") {
                sort = "0"
                refreshSort()
                refresh2()
            }
        }
        textCommissionRate?.onSingleClick {
            if (sort != "2") {
                sort = "2"
                refreshSort()
                refresh2()
            }
        }
        textSalesCount?.onSingleClick {
            if (sort != "6") {
                sort = "6"
                refreshSort()
                refresh2()
            }
        }
        // Price has no ignored state: each tap flips between "3" and "4" and always reloads.
        textPrice?.onSingleClick {
            if (sort == "3") {
                sort = "4"
            } else {
                sort = "3"
            }

            refreshSort()
            refresh2()
        }
        return@lazy headerView
    }
    var textAll: TextView? = null
    var textCommissionRate: TextView? = null
    var textSalesCount: TextView? = null
    var textPrice: TextView? = null
    var imagePrice: ImageView?=null


    /**
     * Runs refresh at most once. The flag is cleared only after the call.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    override fun initView() {
        super.initView()

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        swipeRefreshLayout?.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        swipeRefreshLayout?.setOnRefreshListener {
            refresh2()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).let {
            val layoutManager = LinearLayoutManager(it.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = layoutManager
            it.adapter = superSearchRecyclerAdapter
            // Loads the first page as soon as the adapter is attached.
            refresh()
        }

    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                requireView().findViewById<ImageView>(R.id.click_return_top).apply {
                    // The back-to-top button shows only after scrolling more than one screen
                    // height.
                    if (requireView().findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) {
                        visibility= View.VISIBLE
                    } else {
                        visibility= View.GONE
                    }
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.click_return_top).onSingleClick {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        }
    }

    var search_id: String = ""

    /**
     * Needs an attached activity, because currentActivity!! throws when it is null. The first read
     * also inflates the header.
     */
    internal val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by lazy {
        ClassfiedNewRecyclerAdapter(currentActivity!!).apply {
            this.headerView = this@PddHomeTabFragment.headerView
            onClickItem = {
                fragmentDS(com.milatec.app.ui.pdd.fragment.DetialFragment.newInstance(it.goods_id.toString()))

            }
        }
    }

    var is_first_show = true


    val goodList: MutableList<CommonProductData> = ArrayList()


    /**
     * Initial load. No order is passed, so sort is not sent. The list is replaced, paging state is
     * reset, and the header is re-highlighted.
     */
    val refresh: () -> Unit = {
        if (item.purity_api_url.isNotBlank()) {
            AppClient.apiService
                .homeGetGoodsListByCategory_pdd(

                    url = item.infinity_api_url,
                    page = 1
                ).deferred(currentActivity!!, true) {


                    apiOrder = 0
                    goodList.clear()
                    superSearchRecyclerAdapter.removeAllFooterView()
                    goodList.addAll(it.list)
                    superSearchRecyclerAdapter.unLoadMore()
                    superSearchRecyclerAdapter.setList(goodList)
                    superSearchRecyclerAdapter.setEmptyView(R.layout.null_data_view)
                    refreshSort()


                }
        } else {
            // With no category URL, the list is emptied locally and no request is made.
            goodList.clear()

            superSearchRecyclerAdapter.removeAllFooterView()

            superSearchRecyclerAdapter.unLoadMore()
        }
    }
    /**
     * Everything goes back to grey and the default icon first, then one option is highlighted. An
     * unknown sort value leaves everything grey.
     */
    internal fun refreshSort() {
        textAll?.setTextColorResource(R.color.text_grey)
        textSalesCount?.setTextColorResource(R.color.text_grey)
        textPrice?.setTextColorResource(R.color.text_grey)
        textCommissionRate?.setTextColorResource(R.color.text_grey)
        imagePrice?.setImageResource(R.mipmap.ss_jg)
        when (sort) {
            "0" -> {
                textAll?.setTextColorResource(R.color.red)

            }

            "2" -> {
                textCommissionRate?.setTextColorResource(R.color.red)
            }

            "3" -> {
                textPrice?.setTextColorResource(R.color.red)
                imagePrice?.setImageResource(R.mipmap.ss_jg_xz)
            }
            "4" -> {
                textPrice?.setTextColorResource(R.color.red)
                imagePrice?.setImageResource(R.mipmap.ss_jg_xz2)
            }
            "6" -> {
                textSalesCount?.setTextColorResource(R.color.red)
            }

        }

    }

    /**
     * Same as refresh but sends the current sort and stops the swipe spinner, both on response and
     * on the local path.
     */
    val refresh2: () -> Unit = {
        if (item.purity_api_url.isNotBlank()) {
            AppClient.apiService
                .homeGetGoodsListByCategory_pdd(

                    url = item.infinity_api_url,
                    page = 1,
                    order = sort
                ).deferred(currentActivity!!, false) {
                    apiOrder = 0
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    goodList.clear()
                    superSearchRecyclerAdapter.removeAllFooterView()
                    goodList.addAll(it.list)
                    superSearchRecyclerAdapter.unLoadMore()
                    superSearchRecyclerAdapter.setList(goodList)
                    superSearchRecyclerAdapter.setEmptyView(R.layout.null_data_view)
                    refreshSort()

                }
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            goodList.clear()

            superSearchRecyclerAdapter.removeAllFooterView()

            superSearchRecyclerAdapter.unLoadMore()
        }
    }
    /**
     * The page number comes from the item count, with 10 items per page. For example, 20 loaded
     * gives page 3. A null or empty page ends load-more; otherwise items are appended.
     */
    val loadMore: () -> Unit = {
        if (item.purity_api_url.isNotBlank()) {
            AppClient.apiService
                .homeGetGoodsListByCategory_pdd(
                    url = item.infinity_api_url,
                    page = superSearchRecyclerAdapter.loadedCount / 10 + 1
                ).deferred(currentActivity!!, false) {
                    list_id = it.list_id
                    next = it.next
                    apiOrder = 2
                    if (it.list.isNullOrEmpty()) {
                        superSearchRecyclerAdapter.endLoadMore()
                    } else {
                        goodList.addAll(it.list)
                        superSearchRecyclerAdapter.onloadMore(it.list)
                    }
                    refreshSort()

                }

        }
    }


    /**
     * Reloads every time the page becomes visible, not only the first time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (this.userVisibleHint) {
            refresh()
        }
    }


}
