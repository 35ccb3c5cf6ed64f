/*
 * Shows one ranked product list in a pull-to-refresh RecyclerView, loaded from api.getRank for the
 * index that newInstance stores in position. The refresh lambda runs on a pull-down, or once
 * through lazyRefresh. It fetches on an IO thread and handles the response on the main thread,
 * discarding it if the user has moved to another activity. A successful load replaces both the
 * adapter contents and goodList, and a guest response sends the user to the login screen. Both the
 * success and error paths stop the spinner and close the progress dialogs, and a return-to-top
 * button appears after scrolling past one screen height.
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
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.adapter.FastPurchaseRecyclerAdapter
import kotlinx.android.synthetic.main.fragment_purchase.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.Observable
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PurchaseFragment : BaseFragment() {

    override fun initView() {
        super.initView()
        // 设置下拉进度的主题颜色
        refresh_layout.setColorSchemeColors(
                Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        refresh_layout.setOnRefreshListener {
            refresh()
        }

        // Reading the lazy adapter here builds it on first access, which calls requireActivity, so
        // this must run while the fragment is attached.
        recycler_view.adapter = fastPurchaseRecyclerAdapter
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both values are in pixels: with a screen height of 1920, an offset of 2000 shows
                // the button and an offset of 1500 hides it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick {
            // 忽略500毫秒内的重复点击
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // The time and view id are stored on the shared ViewX object rather than in this
                // fragment, so the 500 ms window is measured from whatever last wrote touchTime.
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                recycler_view.scrollToPosition(0)
            }
        }
    }

    /**
     * Only the first call loads data; later calls do nothing, while a pull-down still calls
     * refresh directly.
     */
    fun lazyRefresh() {
        if (isFirstShow) {
            refresh()
            isFirstShow = false
        }
    }

    private var isFirstShow = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_purchase, container, false)

    /**
     * Uses the position set by newInstance. The host activity must be a MagicBaseActivity or the
     * cast throws, and the subscription is added to that activity's subscriptionList.
     */
    val refresh = {
        refresh_layout.isRefreshing = true
        set_loading(false)
        val rank: Observable<ResponseWrapper<ProductData>> = api.getRank(position)
        val thisActivity = requireActivity() as MagicBaseActivity
        thisActivity.showProgressDialog()
        rank
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext {
                    // 响应返回前用户已离开当前界面时中止处理
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", "${commonX.currentActivity}")
                        Log.e("thisActivity", thisActivity.toString())
                        // Throwing here sends the stream to the error handler below, which
                        // recognises this exact message and shows no toast for it.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    when {
                        // The activity is saved as the place to return to after login;
                        // HomeActivity stays open, while any other host is finished.
                        it.is_guest -> {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<LoginMainActivity>()
                            if (thisActivity is HomeActivity) {
                            } else {
                                thisActivity.finish()
                            }
                            // The ActionStopRefresh post and the dialog dismissal below still run.
                        }
                        it.status -> {
                            if (it.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                            // The activity is checked a second time; when data is null, the list
                            // shown stays unchanged.
                            if (commonX.currentActivity == thisActivity && it.data != null) {
                                val data = it.data!!
                                // Clearing before addAll replaces the items instead of appending
                                // them, and goodList is kept identical to the adapter.
                                fastPurchaseRecyclerAdapter.clear()
                                fastPurchaseRecyclerAdapter.addAll(data.items)
                                goodList.clear()
                                goodList.addAll(data.items)
                            }
                        }
                        else -> {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.currentActivity == thisActivity
                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, {
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    thisActivity.dismissProgressDialog()
                    // A null message falls back to a generic network text; the message thrown by
                    // doOnNext is suppressed.
                    if (it.message != "当前界面已改变") ToastUtil.toast(if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!, thisActivity)
                }).addInList(thisActivity.subscriptionList)
    }
    /**
     * The rank index sent to getRank; it defaults to 0 when newInstance is not used.
     */
    internal var position = 0
    private lateinit var viewModel: FastPurchaseViewModel

    /**
     * Holds a copy of the last successful load and is replaced on each success.
     */
    val goodList = mutableListOf<CommonProductData>()

    val fastPurchaseRecyclerAdapter: FastPurchaseRecyclerAdapter by lazy {
        val fastPurchaseRecyclerAdapter = FastPurchaseRecyclerAdapter(requireActivity())
        fastPurchaseRecyclerAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The selected item is put into shared state before navigation. Items that are not
                // live open CommodityActivity with their from value, and live items open
                // RecommendProductDetailActivity with their product_id.
                state.commonProductData = fastPurchaseRecyclerAdapter.getItem(position)
                if (!fastPurchaseRecyclerAdapter.getItem(position).is_live) {
                    requireActivity().startActivity<CommodityActivity>("from" to fastPurchaseRecyclerAdapter.getItem(position).from)
                } else {
                    requireActivity().startActivity<RecommendProductDetailActivity>("product_id" to fastPurchaseRecyclerAdapter.allData[position].product_id)
                }
            }
        })

        // Sets the footer layout the adapter shows once there are no more items.
        fastPurchaseRecyclerAdapter.setNoMore(R.layout.no_more)
        fastPurchaseRecyclerAdapter
    }

    companion object {
        fun newInstance(index: Int): PurchaseFragment {
            val purchaseFragment = PurchaseFragment()
            purchaseFragment.position = index
            return purchaseFragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment.
        viewModel  = ViewModelProviders.of(this).get(FastPurchaseViewModel::class.java)
    }
}
