/*
 * Shows a product list for one category or channel chosen by the intent's extras, with sort and
 * filter controls above a recycler view. initView sets the title and filter bar from position,
 * attaches the adapter and loads the first page. initEvent wires each control so that it changes
 * sort, has_coupon or is_xinjiang, recolours the bar through refreshSort and restarts the list
 * through refresh. When the Xinjiang filter is on, checkXinJiang asks the delivery fee service
 * about each item before showing a batch. goodList and the adapter are filled with the same items
 * in the same order, which functionClick relies on when it maps a tapped index to a product.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.DeliveryFee
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ClassfiedNewRecyclerAdapter

import java.io.IOException

import kotlinx.android.synthetic.main.activity_type.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async

import okhttp.HttpManager
import okhttp.OkhttpCallBack

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity

import rx.Subscription

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource

class TypeActivity(override var content_layout_id: Int = R.layout.activity_type) : BaseActivity() {

    /**
     * Extras are read once, on first use. A missing classify or cid gives 0, and a missing
     * position gives -1, which takes the name title and keeps the filter bar.
     */
    val classify by lazy { intent.getLongExtra("classify", 0) }
    val position by lazy { intent.getIntExtra("position", -1) }
    val name: String by lazy { intent.getStringExtra("name") }
    val cid by lazy { intent.getLongExtra("cid", 0) }

    override fun initView() {
        super.initView()
        when (position) {
            1 -> pushEvent("Channel_taoqianggou")//淘抢购
            -3 -> pushEvent("Channel_juhuasuan")//聚划算
        }
        // Position -99 is the ranking list, which has no filter bar; the same value makes
        // functionClick send searchType 11.
        ll_filter.visibility = if (position == -99) View.GONE else View.VISIBLE
        // The Xinjiang toggle is shown only when the user profile flag is set.
        text_xinjiang.visibility = if (state.userProfileData.taoke.xjby) View.VISIBLE else View.GONE
        text_act_title.text = when (position) {
            -3 -> "聚划算"
            1 -> "淘抢购"
            -99 -> "爆款排行"
            -1 -> name
            else -> name
        }
        // The adapter is built here on first access, before refresh fills it; refreshSort then
        // paints the bar for the starting sort 0.
        recycler_view.setLayoutManager(LinearLayoutManager(this))
        recycler_view.setAdapter(adapter)
        refresh()
        refreshSort()
    }

    var next: String = ""
    var list_id = ""
    val goodList = mutableListOf<CommonProductData>()
    // The page request in flight. A refresh cancels it, so its answer is not added to the new list.
    var pageSubscription: Subscription? = null
    /**
     * The order matters: the pending page is cancelled and all state is cleared before loadMore,
     * so the new first page lands in an empty list.
     */
    val refresh: () -> Unit = {
        pageSubscription?.unsubscribe()
        next = ""
        goodList.clear()
        this@TypeActivity.adapter.clear()
        loadMore()
    }

    /**
     * Builds a fresh TypeActivityLoadMore on each call.
     */
    val loadMore: () -> Unit = {
        TypeActivityLoadMore(this)()
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button appears once the list is scrolled past one screen height,
                // for example at an offset of 2000 px on a 1920 px screen.
                click_return_top.visibility = if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight)
                    View.VISIBLE
                else
                    View.GONE
            }
        })
        // Reloads from the first page as well as scrolling up.
        click_return_top.onClick {
            refresh()
            recycler_view.scrollTo(0, 0)
        }
        // Each label sets its sort code and reloads, even when that sort was already chosen.
        text_all.onClick { if (sort != 0) sort = 0;refreshSort();refresh() }
        text_new.onClick { if (sort != 1) sort = 1;refreshSort();refresh() }
        text_sales_count.onClick { if (sort != 2) sort = 2;refreshSort();refresh() }
        // Price flips between 6 (cheapest first) and 5 (dearest first), through its handler.
        layout_price.let { v -> v.onClick { SortToggleClick(v, this@TypeActivity).onSingleClick() } }
        text_commission_rate.onClick { if (sort != 4) sort = 4;refreshSort();refresh() }
        text_coupon.onClick {
            // has_coupon flips between 0 and 1 and keeps the current sort.
            if (has_coupon == 0) has_coupon = 1 else has_coupon = 0
            if (has_coupon == 1)
                text_coupon.setTextColorResource(R.color.red)
            else
                text_coupon.setTextColorResource(R.color.text_grey)
            refreshSort()
            refresh()
        }
        text_xinjiang.onClick {
            // Turning the filter on selects sort 7, for which refreshSort highlights no label;
            // turning it off falls back to sort 0.
            sort = 0
            is_xinjiang = !is_xinjiang
            if (is_xinjiang) {
                text_xinjiang.setTextColorResource(R.color.red)
                text_xinjiang.background = resources.getDrawable(R.drawable.background_stroke_red)
            } else {
                text_xinjiang.setTextColorResource(R.color.text_grey)
                text_xinjiang.background = resources.getDrawable(R.drawable.background_stroke_grey)
            }
            if (is_xinjiang) {
                sort = 7
                recycler_view.scrollTo(0, 0)
            }
            refreshSort()
            refresh()
        }
    }

    // Queries the delivery fee of every item for the Xinjiang area before showing the list
    fun checkXinJiang(list: MutableList<CommonProductData>, add: Boolean = false): MutableList<CommonProductData> {
        // The list is returned at once. With the filter on it is filtered in place and published
        // later, from the last callback.
        if (is_xinjiang) {
            var count = list.size
            // pending counts the answers still due, and whichever callback, success or error,
            // brings it to zero publishes the batch. With three items, the third answer publishes;
            // an empty list starts no request and publishes nothing.
            var pending = list.size
            list.forEachIndexed { index, data ->
                val url = "${NetSource.API_HOST_URL}json/deliveryFee.htm"
                // The area id is fixed, and each item gets its own request.
                val params = mapOf(
                        Pair("areaId", "659004"),
                        Pair("itemId", data.id)
                )
                HttpManager.getInstance().getDataAsync(url, params, object : OkhttpCallBack() {
                    override fun onSuccess(result: String?) {
                        // A WARN answer leaves the item's delivery as it was, so the item stays
                        // unless it already held a 10.0 price.
                        if (JsonUtils.getString(result, "data.error.type") == "WARN")
                            count--
                        else
                            data.delivery = JsonUtils.getStringToList(result, "data.0.data.deliveryFee", DeliveryFee::class.java)?.get(0)
                        // Runs in the callback that answers last. It then drops every item whose
                        // delivery price is 10.0 and publishes the rest.
                        if (--pending == 0) {
                            list.forEach {
                                if (it.delivery != null && it.delivery!!.price == 10.0) count--
                            }
                            list.removeAll { it.delivery != null && it.delivery!!.price == 10.0 }
                            // When add is true a further page is appended; when false the whole
                            // list is replaced, in goodList and the adapter alike, so their
                            // indexes match.
                            if (add) {
                                this@TypeActivity.goodList.addAll(list)
                                this@TypeActivity.adapter.addAll(list)
                            } else {
                                this@TypeActivity.goodList.clear()
                                this@TypeActivity.goodList.addAll(list)
                                this@TypeActivity.adapter.clear()
                                this@TypeActivity.adapter.addAll(list)
                            }
                        }
                    }

                    override fun onError(e: IOException?) {
                        // A failed request still counts toward pending, so one error does not
                        // stall the batch.
                        if (--pending == 0) publishXinJiang(list, add)
                    }
                })
            }
        } else {
            // Without the filter every item is shown at once, always appended.
            this@TypeActivity.goodList.addAll(list)
            this@TypeActivity.adapter.addAll(list)
        }
        return list
    }

    /**
     * Uses the same rule as the success path: items with a 10.0 delivery price are dropped, then
     * the rest replace or extend the list.
     */
    private fun publishXinJiang(list: MutableList<CommonProductData>, add: Boolean) {
        list.removeAll { it.delivery != null && it.delivery!!.price == 10.0 }
        if (!add) {
            goodList.clear()
            adapter.clear()
        }
        goodList.addAll(list)
        adapter.addAll(list)
    }

    /**
     * Sort codes: 0 all, 1 new, 2 sales, 4 commission, 5 and 6 price, 7 Xinjiang.
     */
    var sort = 0
    var has_coupon = 0
    var is_xinjiang = false
    fun refreshSort() {
        text_all.setTextColorResource(R.color.text_grey)
        text_new.setTextColorResource(R.color.text_grey)
        text_sales_count.setTextColorResource(R.color.text_grey)
        text_price.setTextColorResource(R.color.text_grey)
        text_commission_rate.setTextColorResource(R.color.text_grey)
        // Every label and the price icon are reset first, so exactly one label is red for codes 0,
        // 1, 2, 4, 5 and 6.
        image_price.setImageResource(R.mipmap.ss_jg)
        when (sort) {
            0 -> text_all.setTextColorResource(R.color.red)
            1 -> text_new.setTextColorResource(R.color.red)
            2 -> text_sales_count.setTextColorResource(R.color.red)
            5 -> {
                text_price.setTextColorResource(R.color.red)
                image_price.setImageResource(R.mipmap.ss_jg_xz2)
            }
            6 -> {
                text_price.setTextColorResource(R.color.red)
                image_price.setImageResource(R.mipmap.ss_jg_xz)
            }
            4 -> text_commission_rate.setTextColorResource(R.color.red)
        }
    }

    /**
     * The parameter is the tapped position. goodList and adapter.allData must hold the same order
     * for both lookups to name one product; without a token the user is sent to log in instead.
     */
    val functionClick: (Int) -> Unit  = {
        state.commonProductData = goodList[it]
        if (NetSource.token.isEmpty())
            startActivity<LoginMainActivity>()
        else
            startActivity<ShareActivity>("search_id" to search_id,
                    "goods_id" to adapter.allData[it].id,
                    "searchType" to if (position == -99) 11 else 10)
    }

    var tempAllData: MutableList<CommonProductData> = mutableListOf()
    /**
     * Passed to ShareActivity with each tapped product.
     */
    var search_id = ""
    val adapter by lazy { TypeActivityAdapterProvider(this)() }
}
