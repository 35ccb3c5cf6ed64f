/*
 * Shows one tab of the user's order list. Pages come from api.getMyOrderListData, filtered by the
 * status and time in state.getMyOrdersParam, and are fed to a MyOrderRecyclerAdapter inside a
 * swipe-refresh layout. refresh reloads the first page and replaces the list; loadMore appends the
 * page named by next, a cursor that each successful response replaces. Both requests run on an IO
 * thread and deliver on the main thread. Results are dropped once commonX.currentActivity is no
 * longer the host activity, and guest users are sent to LoginMainActivity.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.MyOrderListData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.adapter.MyOrderRecyclerAdapter

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Use the [MyOrdersFragment.newInstance] factory method to
 * create an instance of this fragments.
 *
 * 说明:我的订单模块的订单列表 Fragment
 */
class MyOrdersFragment : BaseFragment() {
    /**
     * Set to true in onCreateView so refresh knows a view exists before it calls requireView; it
     * is never reset to false here.
     */
    var isReady = false
    /**
     * Tab index read from the "position" argument in initView; it only selects the request flag, 0
     * for position 0 and 1 for any other index.
     */
    var position = 0
    private lateinit var viewModel: MyOrdersViewModel

    /**
     * Loads the first page and replaces the adapter contents. It does nothing unless the view has
     * been created and the fragment is marked visible, because setUserVisibleHint can fire before
     * onCreateView.
     */
    val refresh: () -> Unit = {
        if (isReady && userVisibleHint) {
            val refresh_layout = requireView().findViewById(R.id.refresh_layout) as SwipeRefreshLayout
            refresh_layout.isRefreshing = true
            val getMyOrdersParam = state.getMyOrdersParam
            set_loading(false)
            // No cursor is passed here, unlike loadMore, so the first page is requested; e.g.
            // position 2 sends the flag 1.
            val observable = api.getMyOrderListData(getMyOrdersParam.status, getMyOrdersParam.time, if (position == 0) 0 else 1)
            val thisActivity = requireActivity() as MagicBaseActivity
            thisActivity.showProgressDialog()
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Throwing here sends the response to the error handler instead of the
                        // success handler, which then skips the toast for this marker message.
                        if (commonX.currentActivity != thisActivity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", thisActivity.toString())
                            throw  Throwable("当前界面已改变")
                        }
                    }
                    .subscribe(
                            {

                                // Guest responses open the login screen with this activity stored
                                // as loginForwardActivity. The host is finished unless it is
                                // HomeActivity, so the home screen stays on the back stack.
                                if (it.is_guest) {
                                    ToastUtil.toast(it.message, thisActivity)
                                    commonX.loginForwardActivity = thisActivity
                                    thisActivity.startActivity<LoginMainActivity>()
                                    if (thisActivity !is HomeActivity)
                                        thisActivity.finish()
                                } else if (it.status) {
                                    if (it.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")

                                    // The list is only touched while this activity is still
                                    // current and data is present, so a status-true response with
                                    // null data just logs.
                                    if (commonX.currentActivity == thisActivity && it.data != null) {
                                        val myOrderListData = (it.data as MyOrderListData?)!!
                                        // The new cursor comes from the response, so a later
                                        // loadMore continues from this first page.
                                        next = myOrderListData.next
                                        // Clearing before addAll makes a refresh replace the list
                                        // rather than append to it.
                                        adapter.clear()
                                        adapter.addAll(myOrderListData.items)
                                    }
                                } else {
                                    ToastUtil.toast(it.message, thisActivity)
                                    if (commonX.currentActivity == thisActivity) {
                                    }
                                }
                                // Every outcome of the success handler, guest, success or failure
                                // status, ends by stopping the refresh spinner and both progress
                                // indicators. The lookup uses view? because the view may be gone
                                // when the response arrives.
                                MagicBus.post(ActionStopRefresh())
                                (view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                                thisActivity.dismissProgressDialog()//关闭圆圈加载视图
                                ProgressView.dismissProgress()
                            },
                            {
                                // A null error message falls back to the default network text in
                                // the toast below.
                                MagicBus.post(ActionHttpError())
                                val refresh_layout = view?.findViewById<View>(R.id.refresh_layout)
                                (refresh_layout as? SwipeRefreshLayout)?.isRefreshing = false
                                ProgressView.dismissProgress()
                                thisActivity.dismissProgressDialog()//关闭圆圈加载视图
                                if (it.message != "当前界面已改变")
                                    ToastUtil.toast(it.message
                                            ?: "网络不顺畅，请稍后重试", thisActivity)

                            }
                    )
                    .addInList(thisActivity.subscriptionList)
        }
    }
    /**
     * Paging cursor; 1 before any load, overwritten by each successful page, and 0 means the
     * server has no further pages.
     */
    var next: Long = 1

    /**
     * Appends the page named by next. It is triggered by the adapter's more footer, so it skips
     * the isReady and visibility checks that refresh makes.
     */
    var loadMore: () -> Unit = LoadMore@{
        // With no further pages, the adapter still gets an addAll call with nothing to add, so it
        // can end the load-more cycle and show the no-more layout instead of requesting again.
        if (next == 0L) {
            adapter.addAll(emptyList())
            return@LoadMore
        }

        val getMyOrdersParam = state.getMyOrdersParam
        set_loading(false)
        // Same request as refresh plus the cursor; e.g. after a first page that returned next = 5,
        // this asks for page cursor 5.
        val observable = api.getMyOrderListData(getMyOrdersParam.status, getMyOrdersParam.time, if (position == 0) 0 else 1, next)
        val thisActivity = requireActivity() as MagicBaseActivity
        thisActivity.showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        throw  Throwable("当前界面已改变")
                    }
                }
                .subscribe(
                        {
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<LoginMainActivity>()
                                if (thisActivity !is HomeActivity)
                                    thisActivity.finish()
                            } else if (it.status) {
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                if (commonX.currentActivity == thisActivity && it.data != null) {
                                    val myOrderListData = (it.data as MyOrderListData?)!!
                                    next = myOrderListData.next
                                    // No clear here: items are appended after those already shown.
                                    adapter.addAll(myOrderListData.items)
                                }
                            } else {
                                ToastUtil.toast(it.message, thisActivity)
                                if (commonX.currentActivity == thisActivity) {
                                }
                            }

                            MagicBus.post(ActionStopRefresh())
                            val refresh_layout = view?.findViewById<View>(R.id.refresh_layout)
                            (refresh_layout as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()//关闭圆圈加载视图
                            ProgressView.dismissProgress()

                        },
                        {
                            MagicBus.post(ActionHttpError())
                            val refresh_layout = view?.findViewById<View>(R.id.refresh_layout)
                            (refresh_layout as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            thisActivity.dismissProgressDialog()//关闭圆圈加载视图
                            if (it.message != "当前界面已改变")
                                ToastUtil.toast(it.message
                                        ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                )


                .addInList(thisActivity.subscriptionList)
    }

    /**
     * Built on first access, which is normally setAdapter in initView, so requireActivity is valid
     * by then. The more footer calls loadMore each time it becomes visible.
     */
    val adapter by lazy {
        MyOrderRecyclerAdapter(requireActivity()).also {
            it.setNoMore(R.layout.no_more)
            it.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore()
                }

                override fun onMoreClick() {

                }
            })
        }
    }

    /**
     * Runs after the view exists; position must be read from arguments before refresh so the
     * request uses the right tab flag.
     */
    override fun initView() {
        super.initView()
        arguments?.let { position = it.getInt("position", 0) }
        val refresh_layout = requireView().findViewById(R.id.refresh_layout) as SwipeRefreshLayout
        refresh_layout.setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN)
        // A pull-to-refresh gesture reuses refresh, which still applies its readiness and
        // visibility checks.
        refresh_layout.setOnRefreshListener {
            refresh()
        }

        (requireView().findViewById(R.id.recycler_view) as EasyRecyclerView).setLayoutManager(LinearLayoutManager(activity))
        (requireView().findViewById(R.id.recycler_view) as EasyRecyclerView).setAdapter(adapter)
        // Initial load for this tab; if the fragment is not marked visible yet, this does nothing
        // and the load waits for setUserVisibleHint.
        refresh()

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Marks the fragment ready before the view is returned; refresh then also depends on the
        // visibility hint.
        isReady = true
        return inflater.inflate(R.layout.my_orders_fragment, container, false)
    }

    var is_first_show = true
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val that = this
        // The view model is scoped to this fragment, so each tab instance gets its own.
        viewModel = ViewModelProviders.of(that).get(MyOrdersViewModel::class.java)
    }

    /**
     * Called by a pager when tabs switch. Each time this tab becomes visible it reloads its first
     * page, and refresh ignores calls made before the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint
        ) {
            refresh()
        }
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragments using the provided parameters.
         *
         * @return A newinstance of fragments MyOrdersFragment.
         */
        fun newInstance(index: Int) =
                MyOrdersFragment().apply {
                    // The index is stored under "position", the key initView reads back with a
                    // default of 0.
                    arguments = Bundle().apply {
                        putInt("position", index)
                    }
                }
    }
}
