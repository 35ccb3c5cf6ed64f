/*
 * Loads and shows one tab's list of fast-purchase products, with swipe-to-refresh. initView hooks
 * the refresh lambda to the swipe layout and attaches the lazily built adapter to the recycler
 * view. lazyRefresh runs the first load. refresh picks an endpoint from the login token and
 * fetches on an IO thread. Results are handled on the main thread, where a guest reply sends the
 * user to login and a normal reply replaces the adapter's items. The stored position is one more
 * than the tab index, so page-title lookups subtract one, and they require the host to be a
 * FastPurchaseActivity.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.FastPurchaseActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.adapter.FastPurchaseRecyclerAdapter

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * position is one-based: newInstance(0) stores 1, and getPageTitle(position - 1) reads title 0
 * again.
 */
class FastPurchaseFragment(var position: Int = 0) : BaseFragment() {
    private lateinit var viewModel: FastPurchaseViewModel
    /**
     * Uses view!!, so it may only run after onCreateView has produced a view. It serves both as
     * the swipe listener and as the first load.
     */
    val refresh:()->Unit = {
        val swipe_fresh = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        swipe_fresh.isRefreshing = true
        set_loading(false)
        val is_not_login = NetSource.token.isEmpty()
        val observable = when (is_not_login) {
            // An empty NetSource.token selects the V2 endpoint. Any other token selects the plain
            // one.
            true -> api.getFastPurchaseListDataV2(position)
            false -> api.getFastPurchaseListData(position)
        }
        val _this = requireActivity() as MagicBaseActivity
        _this.showProgressDialog()
        val subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 界面已切换则中断后续处理
                    if (commonX.currentActivity != _this) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", _this.toString())
                        // This message must match the text compared in the error handler, or the
                        // abort is shown to the user as a toast.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // For a guest reply, the current activity is stored in
                    // commonX.loginForwardActivity before login opens. The activity is then
                    // finished unless it is the HomeActivity.
                    if (it.is_guest) {
                        _this.toast(it.message)
                        commonX.loginForwardActivity = _this
                        _this.startActivity<LoginMainActivity>()
                        if (_this !is HomeActivity) _this.finish()
                    } else {
                        if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", """已成功解析data——${it.data}""")
                            if (commonX.currentActivity == _this && it.data != null) {
                                // This casts the host to FastPurchaseActivity and reads this
                                // fragment's tab title, trimmed of surrounding spaces.
                                val tab = (requireActivity() as FastPurchaseActivity).fastPurchaseViewPagerAdapter.getPageTitle(this.position -1).toString().trim()
                                // The flag is true if the title holds any of the three phrases.
                                // For example, " 快抢中 " trims to "快抢中", which matches.
                                val is_fast_purchase = tab.contains("已开抢")||tab.contains("昨日开抢")||tab.contains("快抢中")

                                // Clearing before addAll makes each successful load replace the
                                // list rather than append to it.
                                fastPurchaseRecyclerAdapter.clear()
                                // Every item on the page gets the same flag, taken from its tab
                                // title.
                                fastPurchaseRecyclerAdapter.addAll(it.data!!.items.map { it.apply { this.is_fast_purchase = is_fast_purchase } })

                            }
                        }else{
                            _this.toast(it.message)
                            if (commonX.currentActivity == _this){
                            }
                        }
                        // Refresh and progress indicators are stopped for non-guest replies,
                        // whatever their status.
                        MagicBus.post(ActionStopRefresh())
                        swipe_fresh.isRefreshing = false

                        _this.dismissProgressDialog()
                        ProgressView.dismissProgress()
                    }
                }, {
                    MagicBus.post(ActionHttpError())
                    swipe_fresh.isRefreshing = false
                    ProgressView.dismissProgress()
                    _this.dismissProgressDialog()
                    // An abort caused by a changed screen stays silent. Other errors show their
                    // message, or a fallback text when the message is null.
                    if (it.message != "当前界面已改变") {
                        _this.toast(it.message ?: "网络不顺畅，请稍后重试")
                    }
                })
        subscription.addInList(_this.subscriptionList)
    }

    /**
     * The adapter is built on first access, which is in initView, so requireActivity then has an
     * attached activity.
     */
    val fastPurchaseRecyclerAdapter: FastPurchaseRecyclerAdapter by lazy {
        FastPurchaseRecyclerAdapter(requireActivity()).apply {
            // Before opening the detail screen, the click stores the item and its tab title in
            // shared state, and passes "act" as an extra.
            setOnItemClickListener { i ->
                state.commonProductData = getItem(i) as CommonProductData
                state.fastPurchaseTab = (requireActivity()as FastPurchaseActivity).fastPurchaseViewPagerAdapter.getPageTitle(this@FastPurchaseFragment.position -1).toString()
                requireActivity().startActivity<RecommendProductDetailActivity>("act" to "快抢")
            }
            setNoMore(R.layout.no_more)
        }
    }

    override fun initView() {
        super.initView()
        val swipe_fresh = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

        // 设置下拉进度的主题颜色
        swipe_fresh.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        swipe_fresh!!.setOnRefreshListener(refresh)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = fastPurchaseRecyclerAdapter
    }

    fun lazyRefresh(){
        // Only the first call loads. The flag is cleared after refresh returns, so if refresh
        // throws, a later call tries again.
        if (is_first_show){
            refresh()
            is_first_show = false
        }
    }

    companion object {
        fun newInstance(position: Int): FastPurchaseFragment {
            return FastPurchaseFragment(position + 1)
        }
    }

    var is_first_show = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.foot_view_friend, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FastPurchaseViewModel::class.java)
    }
}
