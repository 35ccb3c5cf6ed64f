/*
 * Shows one category's goods in a vertical RecyclerView with a sort header, pull-to-refresh and a
 * back-to-top button. Loading goes through three function fields: refresh for the first page,
 * refresh2 to reload with the current sort, and loadMore for later pages. These functions share
 * sort, list_id and next with the actions behind them. Header taps set sort, recolour the labels
 * through refreshSort, then call refresh2.
 */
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
        // Set before the layout is inflated and never cleared in this class.
        isReady = true
        return inflater.inflate(R.layout.fragment_pdd_home_tab, container, false);
    }


    var isLoaded: Boolean = false
    var isReady: Boolean = false


    /**
     * Read once when the fragment object is built, so a later change to state.itemCategoriePdd is
     * not seen by this instance.
     */
    val item: CategorieData.Categorie = state.itemCategoriePdd

    val menuList: MutableList<CategorieData.Item> = ArrayList()
    /**
     * Holds the active sort code. It starts at "0", which refreshSort marks on the All label; the
     * header sets "2", "6", "3" or "4".
     */
    var sort: String = "0"
    var list_id: String = ""
    var next: String = ""

    /**
     * The five header fields below stay null until this is first read, which happens when
     * superSearchRecyclerAdapter creates its header view. Until then refreshSort does nothing.
     */
    val headerView: View by lazy {

        val headerView = View.inflate(context, R.layout.item_browse_item_recommend_header, null)
        textAll = headerView.findViewById(R.id.text_all)
        textCommissionRate = headerView.findViewById(R.id.text_commission_rate)
        textSalesCount = headerView.findViewById(R.id.text_sales_count)
        textPrice = headerView.findViewById(R.id.text_price)
        imagePrice = headerView.findViewById(R.id.image_price)
        textAll?.onSingleClick {
            // Tapping the label that is already active does nothing, so no reload is requested for
            // an unchanged sort.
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
        textPrice?.onSingleClick {
            // Price toggles between two codes and always reloads: from "0", one tap gives "3", the
            // next gives "4", and a third gives "3" again.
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
     * Calls refresh only on the first call; the flag is cleared after refresh returns, so every
     * later call is a no-op.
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
        // The adapter is attached before refresh is called, so the first read of
        // superSearchRecyclerAdapter happens here.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).let {
            val layoutManager = LinearLayoutManager(it.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = layoutManager
            it.adapter = superSearchRecyclerAdapter
            refresh()
        }

    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                requireView().findViewById<ImageView>(R.id.click_return_top).apply {
                    // The button appears once the list has scrolled more than one screen. For
                    // example, with screenHeight 1920 an offset of 2000 shows it and 1500 hides
                    // it.
                    if (requireView().findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) {
                        visibility= View.VISIBLE
                    } else {
                        visibility= View.GONE
                    }
                }
            }
        })
        // Scrolls smoothly back to adapter position 0, the top of the list.
        requireView().findViewById<ImageView>(R.id.click_return_top).onSingleClick {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        }
    }

    var search_id: String = ""

    /**
     * Built by SuperSearchAdapterFactory: item taps open PddCommodityActivity (the goods detail),
     * the share button opens ShareActivity. The first read also inflates the header.
     */
    internal val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by lazy(SuperSearchAdapterFactory(this))

    var is_first_show = true


    val goodList: MutableList<CommonProductData> = ArrayList()


    /**
     * Initial load of the first page through getPddCatGood (RefreshAction); it runs once, when the
     * page is ready and visible.
     */
    val refresh: () -> Unit = RefreshAction(this)
    /**
     * Resets all four labels to grey and the price icon to ss_jg, then highlights the one matching
     * sort. A code outside "0", "2", "3", "4" and "6" leaves everything grey. The safe calls make
     * this a no-op until the header has been inflated.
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
     * Reloads the first page with the current sort (Refresh2Action); used by the swipe and the sort
     * header.
     */
    val refresh2: () -> Unit = Refresh2Action(this)
    /**
     * Requests the next page with the stored list_id and next cursor (LoadMoreAction) and appends it.
     */
    val loadMore: () -> Unit = LoadMoreAction(this)


    /**
     * Asks for the first load every time the page becomes visible; RefreshAction loads only once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // After super, userVisibleHint holds the value just passed, so this asks for a load only
        // when the page becomes visible.
        if (this.userVisibleHint) {
            refresh()
        }
    }


}
