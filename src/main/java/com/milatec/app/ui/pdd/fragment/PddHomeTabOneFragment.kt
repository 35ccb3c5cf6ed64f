/*
 * Shows a paged, pull-to-refresh list of goods fetched from api.getPddItemsHome2. Tapping a row
 * opens a detail screen, and the adapter's share callback sends the user to login or to a share
 * screen. initView attaches the lazily built adapter and calls refresh, after which the adapter's
 * load-more callback calls loadMore while the server's next cursor is non-empty. refresh and
 * loadMore share next, search_id and goodList: refresh replaces all three, and loadMore appends
 * items and advances the cursor. Both ignore responses that arrive after the host activity stops
 * being commonX.currentActivity, and both register their subscriptions in that activity's
 * subscriptionList.
 */
package com.milatec.app.ui.pdd.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.milatec.app.ui.pdd.activity.PddCommodityActivity

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddHomeTabOneFragment : BaseFragment() {

    /**
     * Paging cursor taken from the last response; refresh empties it before requesting, and while
     * it stays empty onMoreShow sends no request.
     */
    var next: String = ""
    /**
     * Built on first access from initView. The trailing lambda gets a row position and reads
     * goodList at that index, so goodList must hold the same items in the same order as the
     * adapter; refresh and loadMore always update both together.
     */
    private val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by lazy {
        val adapter = ClassfiedNewRecyclerAdapter(
            activity,
            11
        ) {
            // The tapped product is stored in shared state before navigating. With an empty token
            // the user goes to login with action "logout"; otherwise the share screen gets
            // search_id, the goods id and the search type.
            state.commonProductData = goodList[it]
            if (NetSource.token.isEmpty()) {
                startActivity<LoginMainActivity>("action" to "logout")
            } else {
                startActivity<ShareActivity>(
                    "search_id" to search_id, "goods_id" to goodList[it].id,
                    "searchType" to CommonData.SEARCH_TYPE_PDD
                )
            }

        }
        // Rows whose showKeyWords is set ignore taps; any other row is stored in
        // state.commonProductData and opens the detail screen with the current search_id.
        adapter.setOnItemClickListener { index ->
            if (adapter.getItem(index).showKeyWords) return@setOnItemClickListener
            state.commonProductData = adapter.getItem(index)
            startActivity<PddCommodityActivity>(
                "goods_id" to adapter.getItem(index).id,
                "search_id" to search_id
            )
        }
        adapter.setNoMore(R.layout.no_more)
        adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                // A request goes out only while the server has returned a cursor.
                if (next.isNotEmpty())
                    loadMore()
                else {
                    // With no cursor left, adding an empty list ends this load-more round without
                    // a request.
                    adapter.addAll(listOf())
                }
            }

            override fun onMoreClick() {
            }
        })
        adapter
    }
    var is_first_show: Boolean = true
    /**
     * Holds the same rows as the adapter so the share callback's position can be looked up here.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()//当前商品列表
    /**
     * Search id from the most recent response, forwarded to the detail and share screens.
     */
    var search_id = ""


    companion object {
        @JvmStatic
        fun newInstance(): PddHomeTabOneFragment {
            return PddHomeTabOneFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pdd_home_tab_one, container, false)
    }

    override fun initView() {
        super.initView()
        // The non-null assertion requires initView to run only after onCreateView has returned the
        // inflated layout.
        with(getView()?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!) {
            setColorSchemeColors(0xffff0000.toInt(), 0xffffff00.toInt(), 0xff0000ff.toInt(), 0xff00ff00.toInt())
            setOnRefreshListener {
                refresh()
            }
        }
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).let { view ->
            view.layoutManager =
                LinearLayoutManager(view.context).apply { orientation = LinearLayoutManager.VERTICAL }
            view.adapter = superSearchRecyclerAdapter
            // The first page is requested as soon as the list is attached.
            refresh()
        }

    }

    override fun initEvent() {
        super.initEvent()
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The return-to-top button shows only once the list has scrolled past one
                    // screen height. On a 1920-pixel-tall screen, an offset of 2000 shows it and
                    // an offset of 1500 hides it.
                    getView()!!.findViewById<ImageView>(R.id.click_return_top).visibility =
                        if (getView()!!.findViewById<RecyclerView>(R.id.recycler_view)
                                .computeVerticalScrollOffset() > commonX.screenHeight
                        ) View.VISIBLE else View.GONE
                }
            })
        val returnTop = getView()!!.findViewById<ImageView>(R.id.click_return_top)
        returnTop.onClick {
            // Ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // The click time is kept in ViewX.touchTime, so the 500 ms window is shared with
                // any other code that reads the same field.
                ViewX.touchViewId = returnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                getView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }

    /**
     * Shows the spinner, resets the cursor, requests the first page and replaces the whole list
     * with the result.
     */
    val refresh: () -> Unit = {

        getView()!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        next = ""

        val thisActivity = requireActivity() as MagicBaseActivity
        (api.getPddItemsHome2(next).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
            .doOnNext {
                // Drop the response if the user has left this screen meanwhile
                if (commonX.currentActivity != thisActivity) {
                    // Throwing sends the stream to the error handler, which recognizes this exact
                    // message and skips the toast.
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // For a guest response, the user sees the message, the activity is remembered as
                // commonX.loginForwardActivity and login opens. HomeActivity stays open, but any
                // other host activity is finished.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                } else {
                    if (it.status == true) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        // The current activity is checked again before touching the list. A null
                        // data is only logged and leaves the list unchanged.
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            val data = it.data!!
                            // Clearing before adding makes this a full replacement of the rows,
                            // matched by the same replacement of goodList below.
                            superSearchRecyclerAdapter.clear()
                            superSearchRecyclerAdapter.addAll(data.items)
                            next = data.next
                            search_id = data.search_id
                            goodList.clear()
                            goodList.addAll(data.items)
                        }
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                }
                // Posted on every successful path, including guest and status-false responses, and
                // then the spinner is stopped on the view the activity finds under that id, if it
                // is a SwipeRefreshLayout.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false

            }, {//出错
                // On error, ActionHttpError is posted and the spinner stops. A toast shows the
                // error's message, or the default text when the message is null, except for the
                // marker thrown in doOnNext.
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                //网络连接异常
                if (it.message != "当前界面已改变") {
                    var s = "网络不顺畅，请稍后重试"
                    it.message?.let {
                        s = it
                    }
                    ToastUtil.toast(s, thisActivity)
                }
            })).addInList(thisActivity.subscriptionList)
    }

    /**
     * Uses the same pipeline as refresh but sends the current cursor, shows no spinner and appends
     * instead of replacing.
     */
    val loadMore: () -> Unit = {

        set_loading(false)

        val thisActivity = requireActivity() as MagicBaseActivity
        (api.getPddItemsHome2(next).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
            .doOnNext {
                // Drop the response if the user has left this screen meanwhile
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                } else {
                    if (it.status == true) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            val data = it.data!!
                            // Advancing the cursor makes the next onMoreShow fetch the following
                            // page; an empty next ends paging.
                            next = data.next
                            search_id = data.search_id
                            // Appending to both the adapter and goodList in the same order keeps
                            // the share callback's positions valid.
                            superSearchRecyclerAdapter.addAll(data.items)
                            goodList.addAll(data.items)
                        }
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                }
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false

            }, {//出错
                // This uses the same error handling as refresh, with the toast skipped for the
                // stale-screen marker.
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                //网络连接异常
                if (it.message != "当前界面已改变") {
                    var s = "网络不顺畅，请稍后重试"
                    it.message?.let {
                        s = it
                    }
                    ToastUtil.toast(s, thisActivity)
                }
            })).addInList(thisActivity.subscriptionList)
    }


}
