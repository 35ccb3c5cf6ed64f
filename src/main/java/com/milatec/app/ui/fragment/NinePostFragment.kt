/*
 * Shows a two-column staggered grid of products fetched with api.getDotNine(index), loading only
 * once the fragment's view exists and the page is visible. refresh and refresh2 both turn on the
 * spinner, request the list on the io scheduler, then on the main thread replace the adapter's
 * items and goodList with the response items. refresh runs once and then stops because isLoaded
 * stays true, while refresh2 is wired to pull-to-refresh and runs each time. A guest response
 * sends the user to login, and errors post ActionHttpError. A floating button appears past one
 * screen of scrolling and jumps back to the top.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.adapter.HomeOneAdapter
import kotlinx.android.synthetic.main.fragment_nine_post.*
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

/**
 * index defaults to -1 when the fragment is built without an argument, and onCreateView replaces
 * it from the arguments before any request can use it.
 */
class NinePostFragment(var index: Long = -1) : BaseFragment() {

    companion object {
        // The index is kept in the arguments too, which a fragment rebuilt by the system gets back.
        fun newInstance(index: Long): NinePostFragment {
            return NinePostFragment(index).apply { arguments = Bundle().apply { putLong("index", index) } }
        }
    }

    /**
     * Once true, refresh returns early. Only refresh and refresh2 set it, and nothing here sets it
     * back to false.
     */
    var isLoaded = false  //是否已加载
    /**
     * Set in onCreateView, so refresh does not touch refresh_layout when setUserVisibleHint
     * arrives before the view exists.
     */
    var isReady = false  //是否已创建

    /**
     * Cleared and filled together with the adapter, so a position in the adapter is the same
     * product here.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()
    private val superSearchRecyclerAdapter: HomeOneAdapter by lazy {
        // The callback gets an item position, puts that product in shared state, and then opens
        // login when there is no token or the share screen otherwise.
        val adapter = HomeOneAdapter(activity, {
            state.commonProductData = goodList.get(it)
            if (NetSource.token.isEmpty())
                startActivity<LoginMainActivity>()
            else
                startActivity<ShareActivity>()
        })
        adapter.setOnItemClickListener {
            state.commonProductData = adapter.getItem(it)
            // Compared with true, so a null is_live is treated as false and the commodity screen
            // opens.
            if (adapter.getItem(it).is_live == true) {
                startActivity<RecommendProductDetailActivity>("product_id" to adapter.allData.get(it).product_id)
            } else
                startActivity<CommodityActivity>("from" to adapter.getItem(it).from)

        }
        // Shows the no_more layout after the last item.
        adapter.setNoMore(R.layout.no_more)
        adapter
    }

    val refresh: () -> Unit = refresh@{
        // For example, if the page is made visible before onCreateView, the call returns here, and
        // the refresh() in initView loads it later.
        if (!isReady||!userVisibleHint || isLoaded) return@refresh
        val refreshLayout = refresh_layout
        refreshLayout.isRefreshing = true
        set_loading(false)
        // Set before the reply arrives, so visibility changes during the request start no second
        // one. It stays true after a failure, leaving refresh2 as the only way to reload.
        isLoaded = true
        val listDataApi = api.getDotNine(index)
        // The host must be a MagicBaseActivity, or the cast throws.
        val thisActivity = requireActivity() as MagicBaseActivity

        listDataApi.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // If the user has moved to another activity before the reply, throwing here skips
                // the success handler and routes to the error handler.
                if (commonX.currentActivity != thisActivity)
                    throw Throwable("当前界面已改变")
            }
            .subscribe({
                // Guests get the server message, the current activity is saved as
                // loginForwardActivity, and login opens with the logout action. Only a host that
                // is not HomeActivity is finished.
                if (it.`is_guest`) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                    return@subscribe
                }
                if (it.status) {
                    if ( it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                    // The activity is checked again, and null data is only logged, so the old list
                    // stays on screen.
                    if (commonX.currentActivity == thisActivity && it.data != null) {
                        val data = it.data!!
                        // The items replace the previous list rather than being appended to it.
                        superSearchRecyclerAdapter.clear()
                        superSearchRecyclerAdapter.addAll(data.items)
                        goodList.clear()
                        goodList.addAll(data.items)
                    }
                } else {
                    ToastUtil.toast(it.message, thisActivity)
                }
                // Posted for every response that is not a guest response, whether status is true
                // or false.
                MagicBus.post(ActionStopRefresh())
                // The spinner is found in this fragment's own view, as every page of the pager has
                // one with this id. Once the view is gone the call does nothing.
                val refreshLayout = view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                refreshLayout?.isRefreshing = false
            }, {
                MagicBus.post(ActionHttpError())
                val refreshLayout = view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                refreshLayout?.isRefreshing = false
                // Matches the text thrown in doOnNext, so a change of activity shows no toast.
                // Other errors show their message or the default text.
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)

            })
            .addInList(thisActivity.subscriptionList)

    }

    val refresh2: () -> Unit = refresh2@{
        // Unlike refresh, there is no isLoaded check, so every pull reloads the list.
        if (!isReady||!userVisibleHint) return@refresh2
        val refreshLayout = refresh_layout
        refreshLayout.isRefreshing = true
        set_loading(false)
        isLoaded = true
        val listDataApi = api.getDotNine(index)
        val thisActivity = requireActivity() as MagicBaseActivity
        listDataApi.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity)
                    throw Throwable("当前界面已改变")
            }
            .subscribe({
                if (it.`is_guest`) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                    return@subscribe
                }
                if (it.status) {
                    if ( it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                    if (commonX.currentActivity == thisActivity && it.data != null) {
                        val data = it.data!!
                        superSearchRecyclerAdapter.clear()
                        superSearchRecyclerAdapter.addAll(data.items)
                        goodList.clear()
                        goodList.addAll(data.items)
                    }
                } else {
                    ToastUtil.toast(it.message, thisActivity)
                }
                MagicBus.post(ActionStopRefresh())
                val refreshLayout = view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                refreshLayout?.isRefreshing = false
            }, {
                MagicBus.post(ActionHttpError())
                val refreshLayout = view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                refreshLayout?.isRefreshing = false
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)

            })
            .addInList(thisActivity.subscriptionList)

    }

    var is_first_show = true
    /**
     * Calls refresh only on its first call, and is_first_show keeps later calls from doing
     * anything.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs on each change to visible, but after the first load isLoaded makes refresh return
        // at once.
        if (userVisibleHint)
            refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Falls back to the current index when the arguments lack the key.
        arguments?.let { index = it.getLong("index", index) }
        isReady=true
        return inflater.inflate(R.layout.fragment_nine_post, container, false)
    }

    override fun initView() {
        super.initView()
        val refreshLayout = refresh_layout
        refreshLayout.setColorSchemeColors(
            Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // Pull-to-refresh uses refresh2 because refresh would stop at isLoaded after the first
        // load.
        refreshLayout.setOnRefreshListener(refresh2)
        val recyclerView = recycler_view
        recyclerView.run {
            // Two columns that scroll vertically.
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(superSearchRecyclerAdapter)
        }
        refreshLayout.isRefreshing = true
        // initView runs after isReady is set, so this covers a page that was already visible
        // before its view existed.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, with screenHeight 1920, an offset of 2000 shows the button and 1500
                // hides it.
                click_return_top.visibility = if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                // Jumps straight to the first item, with no smooth scroll.
                recycler_view.scrollToPosition(0)
            }
        }
    }
}
