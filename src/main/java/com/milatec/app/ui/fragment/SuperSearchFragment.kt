/*
 * Shows a paged list of product search results from one of two sources, chosen by searchType, with
 * coupon, mall-only, region, and sort controls above the list. Every control changes a field and
 * calls refresh. When the view exists and is visible, refresh clears the paging cursors and starts
 * a keyword request through search. superSearch builds the listing request from the shared fields
 * has_coupon, only_tmall, sort, list_id and next. checkXinJiang adds items to goodList and the
 * adapter, either at once or after a per-item delivery check that can fetch more pages.
 */
package com.milatec.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.actions.ActionHideEdit
import com.milatec.app.actions.ActionSuperSearch
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.APIs
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.adapter.SuperSearchRecyclerAdapter
import kotlinx.android.synthetic.main.fragment_super_search.*
import okhttp.HttpManager
import okhttp.OkhttpCallBack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class SuperSearchFragment : BaseFragment() {
    /**
     * Set in onCreateView, so refresh does nothing for visibility changes that arrive before the
     * view is created.
     */
    var isReady: Boolean = false
    val goodList = mutableListOf<CommonProductData>()
    /**
     * Ids already shown, used by filterRepeating so that a product seen on an earlier page is not
     * added again.
     */
    var productIdMap = hashMapOf<String, Int>()
    // 10: Taobao super search, 11: Pinduoduo goods
    var searchType = CommonData.SEARCH_TYPE_TAOBAO

    /**
     * Type 1 maps to searchType 10 and any other value to 11. searchType is set on the instance
     * and also kept in the Bundle.
     */
    companion object {
        /**
         * onCreateView reads searchType back from the arguments, so a fragment recreated from its
         * Bundle keeps its type. For example, newInstance(1) gives 10 and newInstance(2) gives 11.
         */
        fun newInstance(type: Int): SuperSearchFragment {
            val f: SuperSearchFragment = SuperSearchFragment()
            val b = Bundle()
            f.searchType =
                if (type == 1) 10
                else 11
            b.putInt("searchType", f.searchType)
            f.arguments = b
            return f
        }
    }
    /**
     * Holds "1" or "", and text_coupon and sw_coupon switch it. superSearch sends it as the string
     * itself for type 10 and as the boolean has_coupon == "1" for the other type.
     */
    var has_coupon = "1"//有优惠券
    /**
     * Holds "1" or "", and only the type 10 request sends it.
     */
    var only_tmall = ""              //不仅天猫
    var is_xinjiang = false //是否新疆定向
    /**
     * refresh resets it to "". checkXinJiang sets it to "-1" after one extra fetch, and while it
     * is "-1" no further page is fetched.
     */
    var list_id = ""//优选列表id
    /**
     * The code meaning depends on searchType; refreshSort and the sort click handlers share the
     * same mapping.
     */
    var sort = 0
    /**
     * Paging cursor, reset to "" by refresh. checkXinJiang adds 20 to it as an integer, so it must
     * hold a numeric string whenever list_id is neither "" nor "-1".
     */
    var next = ""
    var search_id = ""
    /**
     * Both cursors are cleared before searching, so a filter or sort change starts again from the
     * first page.
     */
    val refresh: () -> Unit = {
        if (isReady && userVisibleHint) {
            next=""
            list_id=""
            search(state.searchKeyword)
        }
    }
    /**
     * Fetches the next page (LoadMoreTask); with no next cursor it adds nothing, which ends the
     * paging. The result is not used, which is why the type is Any.
     */
    val loadMore: () -> Any = LoadMoreTask(this)
    // Paging flags the Xinjiang filter sets: whether more pages are offered, and that a check ended.
    var is_set_more = false
    var is_set_loading = false
    val functionClick: (position: Int) -> Unit = FunctionClickHandler(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isReady = true
        // The argument value wins, and the field value is only the default when no Bundle or key
        // is present.
        searchType = arguments?.getInt("searchType", searchType) ?: searchType
        // onCreateView can run again on the same instance, and registering twice would make
        // EventBus throw. onDestroy unregisters only once.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_super_search, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // refresh checks isReady itself, so a hint that arrives before onCreateView is ignored and
        // initView covers that case later.
        if (userVisibleHint) refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun search(keyword: String) {
        // Without a token, no request is sent; the login screen opens and the current activity is
        // closed.
        if (NetSource.token.isEmpty()) {
            requireActivity().startActivity<LoginMainActivity>()
            requireActivity().finish()
            return
        }
        refresh_layout?.isRefreshing = true
        set_loading(false)
        state.isSearch = true
        val observable = api.search(APIs.SearchContent(keyword))
        val activity = requireActivity() as BaseActivity
        activity.showProgressDialog()
        // The request runs on the IO scheduler and its handlers run on the main thread, so they
        // can touch views. The subscription is added to the activity's subscriptionList.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(allowNullWithErrorDoOnNext(activity, true, this, this))
                .subscribe(allowNullWithErrorOnNext(activity, true, this, this),
                        allowNullWithErrorOnError(activity, true, this, this)
                ).let { it.addInList(activity.subscriptionList) }
    }


    fun superSearch() {
        EventBus.getDefault().post(ActionHideEdit())
        refresh_layout?.isRefreshing = true
        set_loading(false)
        goodList.size
        // Type 10 sends has_coupon as a string plus only_tmall. The other type sends list_id and a
        // boolean coupon flag. Both send sort as a string and the next cursor.
        val observable =
                if (searchType != CommonData.SEARCH_TYPE_TAOBAO) api.getPddCatGood("", state.searchKeyword, sort.toString(), list_id, next, has_coupon == "1")
                else api.superSearch(state.searchKeyword, sort.toString(), has_coupon, only_tmall, next)
        val activity = requireActivity() as BaseActivity
        // Unlike search, this request uses the noProgress handlers and shows no progress dialog.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(noProgressDoOnNext(activity, true, this))
                .subscribe(noProgressOnNext(activity, true, this),
                        noProgressOnError(activity, true, this)
                ).let { it.addInList(activity.subscriptionList) }
    }

    /**
     * The loop walks a copy because removing from items while iterating over it would throw. For
     * example, with "a" already in the map, items [a, b] become [b] and "b" is recorded.
     */
    fun filterRepeating(items: MutableList<CommonProductData>) {
        val list = mutableListOf<CommonProductData>()
        list.addAll(items)
        list.forEach {
            if (productIdMap[it.id] != null) items.remove(it)
            else productIdMap[it.id] = 1
        }
    }

    // With the Xinjiang filter on, each item's delivery fee to Xinjiang is queried before it is shown
    fun checkXinJiang(items: MutableList<CommonProductData>) = items.also {
        if (is_xinjiang) {
            // Counts the outstanding per-item requests; when onSuccess brings it to zero, the
            // batch is judged as a whole.
            var pendingCount = items.size
            val map = mapOf<String, String>("areaId" to "659004")
            items.forEach { data ->
                map.plus("itemId" to data.id).let {
                    HttpManager.getInstance()
                            .getDataAsync("https://detailskip.taobao.com/json/deliveryFee.htm", it, object : OkhttpCallBack() {
                                override fun onSuccess(url: String, obj: JSONObject) {
                                    pendingCount--
                                    if (!obj.isNull("isSuccess") && !obj.getString("isSuccess").isEmpty() && !obj.getString("data").isNullOrEmpty() && obj.getJSONObject("data").getBoolean("xinjiang")) {
                                        goodList.add(data)
                                        superSearchRecyclerAdapter.add(data)
                                    } else {
                                        items.remove(data)
                                    }
                                    if (pendingCount == 0) {
                                        // Under 10 shown items triggers one more fetch. For
                                        // example, with count 7 and list_id "", list_id becomes
                                        // "-1" and superSearch reruns with the same next. If
                                        // list_id is some other id, next goes from "20" to "40".
                                        // After list_id is "-1", the else branch ends the paging.
                                        if (superSearchRecyclerAdapter.count < 10 && list_id != "-1") {
                                            if (list_id==""){
                                                list_id = "-1"
                                            }else{
                                                next=next.toInt().plus(20).toString()
                                            }
                                            superSearch()
                                        } else {
                                            // More pages are offered only when a next cursor
                                            // exists.
                                            is_set_more = !(next == "")
                                        }
                                    }
                                }

                                override fun onFinish(url: String) {
                                    pendingCount--
                                    is_set_more = true
                                    is_set_loading = true
                                }
                            })
                }
            }
        } else {
            // Without the region filter, the whole batch is shown immediately.
            goodList.addAll(items)
            superSearchRecyclerAdapter.addAll(items)
        }
    }


    /**
     * Created on first access, in initView, by invoking the factory built with this fragment.
     */
    val superSearchRecyclerAdapter: SuperSearchRecyclerAdapter by lazy {
        SuperSearchRecyclerAdapterFactory(this)()
    }

    override fun initView() {
        super.initView()
        // The region toggle appears only if the user profile's xjby flag is set. The type 10
        // filter row and text_new appear only for type 10, and the other filter row only for the
        // other type.
        text_xinjiang.visibility = if (state.userProfileData.taoke.xjby) View.VISIBLE else View.GONE
        text_new.visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
        ll_tb_filter.visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
        ll_pdd_filter.visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.GONE else View.VISIBLE
        recycler_view.setLayoutManager(LinearLayoutManager(requireActivity()))
        recycler_view.setAdapter(superSearchRecyclerAdapter)
        // Highlights the current sort and styles the coupon button from has_coupon before the
        // first load.
        refreshSort()
        if (has_coupon == "1") {
            text_coupon.textColorResource = R.color.white
            text_coupon.backgroundResource = R.drawable.bg_zi_corner_2
        } else {
            text_coupon.textColorResource = R.color.common_text
            text_coupon.backgroundResource = R.drawable.bg_gray_corner_2
        }
        // Covers a fragment that was already visible when its view was created, since the earlier
        // visibility hint did nothing.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button appears once the list has scrolled more than one screen
                // height.
                click_return_top.visibility =
                        if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
            }
        })
        click_return_top.onSingleClick {
            recycler_view.recyclerView.scrollToPosition(0)
        }
        text_coupon.onSingleClick {
            // Switches between "1" and "", the two values superSearch checks.
            has_coupon = if (has_coupon == "1") "" else "1"
            if (has_coupon == "1") {
                text_coupon.textColorResource = R.color.white
                text_coupon.backgroundResource = R.drawable.bg_zi_corner_2
            } else {
                text_coupon.textColorResource = R.color.common_text
                text_coupon.backgroundResource = R.drawable.bg_gray_corner_2
            }
            refresh()
        }
        text_tmall.onSingleClick {
            if (only_tmall.isEmpty()) {
                only_tmall = "1"
                text_tmall.setBackgroundResource(R.drawable.bg_zi_corner_2)
                text_tmall.textColorResource = R.color.white
            } else {
                only_tmall = ""
                text_tmall.setBackgroundResource(R.drawable.bg_gray_corner_2)
                text_tmall.textColorResource = R.color.deep_gray
            }
            refresh()
        }

        text_xinjiang.onSingleClick {
            is_xinjiang = !is_xinjiang
            if (is_xinjiang) {
                text_xinjiang.setBackgroundResource(R.drawable.bg_zi_corner_2)
                text_xinjiang.textColorResource = R.color.white
            } else {
                text_xinjiang.setBackgroundResource(R.drawable.bg_gray_corner_2)
                text_xinjiang.textColorResource = R.color.deep_gray
            }

            refresh()
        }
        // The switch sets has_coupon directly from its checked state instead of toggling it.
        sw_coupon.setOnCheckedChangeListener { compoundButton, b ->
            has_coupon = if (b) "1" else ""
            refresh()
        }

        text_all.onSingleClick {
            sort = 0
            refreshSort()
            refresh()
        }


        text_new.onSingleClick {
            sort = 1
            refreshSort()
            refresh()
        }


        // Sales sort is code 2 for type 10 and 6 for the other type, matching the branches in
        // refreshSort.
        layout_sales_count.onSingleClick {
            if (searchType == CommonData.SEARCH_TYPE_TAOBAO)
                sort = 2
            else
                sort = 6
            refreshSort()
            refresh()
        }

        layout_price.onSingleClick {
            // Repeated taps alternate the price order. For type 10, any sort other than 5 becomes
            // 4 and then flips to 5, so the taps give 5, 4, 5. For the other type, they give 4, 3,
            // 4.
            if (searchType == CommonData.SEARCH_TYPE_TAOBAO) {
                if (sort != 5) sort = 4
                when (sort) {
                    4 -> sort = 5
                    5 -> sort = 4
                }
            } else {
                if (sort != 4) sort = 3
                when (sort) {
                    3 -> sort = 4
                    4 -> sort = 3
                }
            }
            refreshSort()
            refresh()
        }

        layout_commission_rate.onSingleClick {
            // Commission sort is code 6 for type 10 and 2 for the other type.
            sort = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) 6 else 2
            refreshSort()
            refresh()
        }
    }

    /**
     * Every label is reset to 14sp and plain, then the active one is set to 16sp and bold. The
     * price arrow is ss_jg by default, ss_jg_xz for the first price code, and ss_jg_xz2 for the
     * second. A code with no branch for the current type, such as 3 for type 10, leaves every
     * label plain.
     */
    fun refreshSort() {
        text_all.textSize = 14f
        text_all.paint.isFakeBoldText = false

        text_new.textSize = 14f
        text_new.paint.isFakeBoldText = false

        text_sales_count.textSize = 14f
        text_sales_count.paint.isFakeBoldText = false

        text_price.textSize = 14f
        text_price.paint.isFakeBoldText = false

        text_commission_rate.textSize = 14f
        text_commission_rate.paint.isFakeBoldText = false

        image_price.imageResource = R.mipmap.ss_jg
        if (searchType == CommonData.SEARCH_TYPE_TAOBAO) {
            when (sort) {
                0 -> {
                    text_all.textSize = 16f
                    text_all.paint.isFakeBoldText = true
                }
                1 -> {
                    text_new.textSize = 16f
                    text_new.paint.isFakeBoldText = true
                }
                2 -> {
                    text_sales_count.textSize = 16f
                    text_sales_count.paint.isFakeBoldText = true
                }
                4 -> {
                    text_price.textSize = 16f
                    image_price.imageResource = R.mipmap.ss_jg_xz
                    text_price.paint.isFakeBoldText = true
                }
                5 -> {
                    text_price.textSize = 16f
                    image_price.imageResource = R.mipmap.ss_jg_xz2
                    text_price.paint.isFakeBoldText = true
                }
                6 -> {
                    text_commission_rate.textSize = 16f
                    text_commission_rate.paint.isFakeBoldText = true
                }
            }
        } else {
            when (sort) {
                0 -> {
                    text_all.textSize = 16f
                    text_all.paint.isFakeBoldText = true
                }
                6 -> {
                    text_sales_count.textSize = 16f
                    text_sales_count.paint.isFakeBoldText = true
                }
                2 -> {
                    text_commission_rate.textSize = 16f
                    text_commission_rate.paint.isFakeBoldText = true
                }
                3 -> {
                    text_price.textSize = 16f
                    image_price.imageResource = R.mipmap.ss_jg_xz
                    text_price.paint.isFakeBoldText = true
                }
                4 -> {
                    text_price.textSize = 16f
                    image_price.imageResource = R.mipmap.ss_jg_xz2
                    text_price.paint.isFakeBoldText = true
                }
            }
        }
    }


    /**
     * Delivered on the main thread. The reload happens only if the view is ready and visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchContent(action: ActionSuperSearch) {
        refresh()
    }
}
