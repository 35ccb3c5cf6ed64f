/*
 * Shows a paged product list for one category taken from the intent extra "classify", with sort,
 * coupon and region filters in a header. Each filter or sort tap updates its field, redraws the
 * header through refreshSort and calls refresh, which empties the adapter and loads again through
 * loadMore. The adapter's more-listener and the swipe listener reach back into loadMore and
 * refresh. checkXinJiang puts a list of items into the adapter: either at once, or, with the
 * region filter on, after asking a delivery-fee endpoint about each item.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.FindData
import com.milatec.app.source.Url
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ClassifiedGoodsRecyclerAdapter
import kotlinx.android.synthetic.main.activity_collection.*
import okhttp.HttpManager
import okhttp.OkhttpCallBack
import okhttp3.Response
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource

class ClassifiedActivity(override var content_layout_id: Int = R.layout.activity_collection) : BaseActivity() {
    /**
     * Category code from the intent; it is 0 when the extra is missing, which leaves the title
     * empty.
     */
    val classify by lazy { intent.getIntExtra("classify", 0) }
    /**
     * Sort code painted by refreshSort: 0 all, 4 sales, 5 commission rate, 1 and 2 price, 3 and 6
     * coupon price; each pair toggles on repeated taps.
     */
    var sort = 0
    /**
     * 1 when only items with a coupon are wanted, else 0; text_coupon toggles it.
     */
    var has_coupon = 0
    var is_xinjiang = false
    /**
     * Paging value; refresh resets it to 1 before loading.
     */
    var next = 1L
    /**
     * Starts over: the cursor, the kept items and the adapter are cleared and the more footer is
     * stopped before loadMore runs, so new results never append to the old list.
     */
    val refresh: () -> Unit = {
        next = 1L
        tempAllData = ArrayList()
        adapter.clear()
        adapter.stopMore()
        loadMore.invoke()
    }
    /**
     * Builds a fresh ClassifiedActivityLoadMore around this activity on every call.
     */
    val loadMore: () -> Unit = {
        ClassifiedActivityLoadMore(this)()
    }
    /**
     * Built on first use, in initView; building it also hooks up the footer views, item clicks and
     * the swipe-to-refresh listener on recycler_view, so the layout must already be inflated.
     */
    val adapter by lazy {
        ClassifiedGoodsRecyclerAdapter(baseContext).apply {
            setMore(R.layout.view_more, AdapterMoreListener(this@ClassifiedActivity))
            setError(R.layout.view_error)
            setNoMore(R.layout.view_nomore)
            setOnItemClickListener(AdapterItemClickListener(this, this@ClassifiedActivity))
            recycler_view.setRefreshListener(SwipeRefreshListener(AdapterRefreshAction(this@ClassifiedActivity)))
        }
    }
    /**
     * Whole list last handed to checkXinJiang with the filter on, including items that were not
     * shown; refresh empties it.
     */
    var tempAllData: List<CommonProductData> = ArrayList()

    override fun initView() {
        super.initView()
        // The region toggle only appears when the user profile's taoke.xjby flag is set.
        text_xinjiang.visibility = if (state.userProfileData.taoke.xjby) View.VISIBLE else View.GONE
        // Maps the category code to a header title; unknown codes give an empty title.
        text_act_title.text = when (classify) {
            6 -> "过夜单"
            8 -> "品牌单"
            5 -> "淘抢购"
            4 -> "聚划算"
            2 -> "9.9包邮"
            else -> ""
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // Loads the first page, then paints the header for the starting sort 0.
        refresh.invoke()
        refreshSort()
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button shows once the list has scrolled more than one screen
                // height down.
                click_return_top.visibility =
                    if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick {
            // When the api_level resource string is "12", it scrolls through the inner
            // RecyclerView's layout manager instead of the wrapper view.
            if (getString(R.string.api_level) != "12") recycler_view.scrollToPosition(0)
            else recycler_view.recyclerView.layoutManager?.scrollToPosition(0)
        }
        text_all.onClick {
            sort = 0
            refreshSort()
            refresh.invoke()
        }
        layout_coupon_price.onClick {
            // Toggles between 3 and 6; any other sort starts at 6, e.g. 4, then 6, then 3, then 6
            // on further taps.
            sort = when (sort) {
                3 -> 6
                6 -> 3
                else -> 6
            }
            refreshSort()
            refresh.invoke()
        }
        layout_sales_count.onClick {
            sort = 4
            refreshSort()
            refresh.invoke()
        }
        layout_price.onClick {
            // Same toggle for price between 1 and 2; any other sort, e.g. 0, goes to 2.
            sort = when (sort) {
                1 -> 2
                2 -> 1
                else -> 2
            }
            refreshSort()
            refresh.invoke()
        }
        layout_commission_rate.onClick {
            sort = 5
            refreshSort()
            refresh.invoke()
        }
        text_coupon.onClick {
            // Flips between 1 and 0, and the label follows the new value.
            has_coupon = if (has_coupon == 0) 1 else 0
            text_coupon.text = if (has_coupon == 1) "优惠券" else "不限优惠"
            refresh.invoke()
        }
        text_xinjiang.onClick {
            is_xinjiang = !is_xinjiang
            text_xinjiang.isSelected = is_xinjiang
            refresh.invoke()
        }
    }

    // When the Xinjiang filter is on, asks the delivery fee service for every item and only adds those that ship there.
    fun checkXinJiang(items: List<CommonProductData>, isAddItems: Boolean = false): List<CommonProductData> {
        // Both branches return items at once; with the filter on, the adapter is filled later from
        // the network callbacks, not before this returns.
        if (is_xinjiang) {
            // Counts outstanding requests; whichever callback brings it to zero adds the result.
            // Example: three items, two successes and one failure in any order give 3, 2, 1, 0,
            // and the third reply adds the marked items. An empty list sends no requests and adds
            // nothing.
            var checkCount = items.size
            // One request per item, keyed by the item's id and a fixed areaId; replies may arrive
            // in any order.
            items.forEachIndexed { index, data ->
                HttpManager.getInstance().getDataAsync("${NetSource.API_HOST_URL}json/deliveryFee.htm", mapOf(Pair("areaId", "659004"), Pair("itemId", data.id)), object : OkhttpCallBack() {
                    override fun onSuccess(response_data: JsonElement) {
                        dismissProgressDialog()
                        if (response_data.isJsonObject) {
                            try {
                                println(411)
                                // Marks the item when the first delivery-fee region name in the
                                // reply equals the fixed region string; a missing field throws, is
                                // caught, and leaves the item unmarked.
                                if ((response_data.asJsonObject["data"].asJsonObject["sendCitys"].asJsonObject["content"].asJsonArray[0].asJsonObject["cityDeliveryFees"].asJsonArray[0].asJsonObject["name"].asString) == "新疆维吾尔自治区") {
                                    items[index].take_delivery = "true"
                                    println(items[index].title + ": " + items[index].take_delivery)
                                }
                            } catch (e: Exception) {
                            }
                        }
                        checkCount--
                        println(1)
                        // Only the last reply goes on; earlier replies just record their mark.
                        if (checkCount > 0) return
                        println(2)
                        // The marked items are added once (checking them again would ask without end).
                        items.filter { it.take_delivery == "true" }.also {
                            // With isAddItems false, the default, the items are marked but nothing
                            // is added to the adapter.
                            if (isAddItems) {
                                checkCount++
                                println(3)
                                // tempAllData keeps the whole checked list, marked or not, while
                                // the adapter gets only the marked items.
                                tempAllData = items
                                adapter.addAll(it)
                            }
                        }
                    }

                    override fun onFailure(error_data: Response?, exception: Exception?) {
                        dismissProgressDialog()
                        // A failed request counts as answered and leaves its item unmarked, so the
                        // count still reaches zero.
                        checkCount--
                        if (checkCount == 0 && isAddItems) {
                            checkCount++
                            tempAllData = items
                            adapter.addAll(items.filter { it.take_delivery == "true" })
                        }
                    }
                })
            }
        } else {
            // With the filter off, everything is added at once and no requests are sent.
            adapter.addAll(items)
        }
        return items
    }

    /**
     * Resets every sort label to the normal colour and both arrows to spxq_fx, then highlights
     * only the entry for the current sort; within the pairs 1/2 and 3/6, only the arrow image
     * differs.
     */
    fun refreshSort() {
        text_all.textColorResource = R.color.text_color_article_type
        text_coupon_price.textColorResource = R.color.text_color_article_type
        text_sales_count.textColorResource = R.color.text_color_article_type
        text_price.textColorResource = R.color.text_color_article_type
        text_commission_rate.textColorResource = R.color.text_color_article_type
        image_price.imageResource = R.mipmap.spxq_fx
        image_coupon_price.imageResource = R.mipmap.spxq_fx
        when (sort) {
            0 -> {
                text_all.textColorResource = R.color.primary_text_disabled_material_light
            }
            6 -> {
                text_coupon_price.textColorResource = R.color.primary_text_disabled_material_light
                image_coupon_price.imageResource = R.mipmap.spxq_sczt
            }
            3 -> {
                text_coupon_price.textColorResource = R.color.primary_text_disabled_material_light
                image_coupon_price.imageResource = R.mipmap.spxq_sc
            }
            4 -> {
                text_sales_count.textColorResource = R.color.primary_text_disabled_material_light
            }
            1 -> {
                text_price.textColorResource = R.color.primary_text_disabled_material_light
                image_price.imageResource = R.mipmap.spxq_sczt
            }
            2 -> {
                text_price.textColorResource = R.color.primary_text_disabled_material_light
                image_price.imageResource = R.mipmap.spxq_sc
            }
            5 -> {
                text_commission_rate.textColorResource = R.color.primary_text_disabled_material_light
            }
        }
    }
}
