/*
 * Loads brand records from api.getBrands(type) and shows them twice: in the main RecyclerView
 * through brandAdapter, and in a nested list inside that adapter's header through
 * brandNameAdapter. Both adapters are filled from the shared list, and tapping an item in either
 * one stores the brand in state and opens BrandDetailActivity with its brand_id. A load runs only
 * after onCreateView has set isReady and while userVisibleHint is true. refresh loads at most
 * once, guarded by isLoaded, and is called from initView and on each visibility change. refresh2
 * serves pull-to-refresh and reloads every time.
 */
package com.milatec.app.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color.BLUE
import android.graphics.Color.GREEN
import android.graphics.Color.RED
import android.graphics.Color.YELLOW
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.BrandData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.BrandDetailActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.adapter.BrandNameAdapter
import com.milatec.app.ui.adapter.BrandSaleAdapter

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.InterceptRecyclerView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

@SuppressLint("ValidFragment")
/**
 * 特卖
 */
class BrandSaleFragment : BaseFragment() {
    /**
     * Set to true by both refresh lambdas before the request is sent, and never reset, so refresh
     * makes at most one request per instance.
     */
    var isLoaded: Boolean = false
    /**
     * Becomes true in onCreateView; setUserVisibleHint can call refresh before the view exists,
     * and without this gate requireView() would throw there.
     */
    var isReady: Boolean = false
    /**
     * Brand category sent to getBrands; assigned only through newInstance, otherwise it stays 0.
     */
    var type: Long = 0
    /**
     * Click listeners index into this list by position, so its order has to match what the
     * adapters were given.
     */
    val list = mutableListOf<BrandData.Data>()


    /**
     * Inflated without a parent; the first access also attaches brandNameAdapter to the nested
     * list, so the two lazies build each other on first use.
     */
    val headerView: View by lazy {
        val headerView = layoutInflater.inflate(R.layout.header_view_brand_sale,null)
        val data_list_view = headerView.find<InterceptRecyclerView>(R.id.data_list_view)
        data_list_view.adapter = brandNameAdapter
        headerView
    }
    val brandAdapter by lazy {
        BrandSaleAdapter(activity).apply {
           setOnItemClickListener{
               state.brand = list[it]
               requireActivity().startActivity<BrandDetailActivity>("brandId" to list[it].brand_id)
           }
            // The header ItemView returns the same cached headerView on every call, so the nested
            // list and its adapter are created once.
            addHeader(object : RecyclerArrayAdapter.ItemView{
                override fun onCreateView(parent: ViewGroup?): View {
                    return headerView
                }

                // Left empty because the header's content changes through brandNameAdapter, not
                // through binding.
                override fun onBindView(headerView: View?) {
                }

            })
        }
    }

    val brandNameAdapter by lazy {
        BrandNameAdapter(activity).apply {
            setOnItemClickListener {
                state.brand = list[it]
                requireActivity().startActivity<BrandDetailActivity>("brandId" to list[it].brand_id)
            }
        }
    }

    /**
     * Turns on the spinner and hides the loading state before the request is sent. It sets
     * isLoaded early, so a second call while the request is in flight does nothing.
     */
    val refresh: () -> Unit = {
        if (isReady && userVisibleHint && !isLoaded) {
            requireView().find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            set_loading(false)
            isLoaded = true
            // The host must be a MagicBaseActivity; any other activity fails this cast with
            // ClassCastException.
            val activity = requireActivity() as MagicBaseActivity
            api.getBrands(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs on the main thread. If the user has moved to another screen, throwing
                    // sends the result to the error callback, which recognises this exact message
                    // and shows no toast.
                    if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                }
                .subscribe ({
                    when {
                        // A guest response shows the message, remembers this activity for after
                        // login and opens login with action "logout". The return skips the
                        // ActionStopRefresh post and the spinner reset below.
                        it.is_guest -> {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            activity.startActivity<LoginMainActivity>("action" to "logout")
                            if (activity !is HomeActivity) activity.finish()
                            return@subscribe
                        }
                        it.status -> {
                            if (it.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                            // The list is replaced only when this activity is still current and
                            // data is present; a null data is only logged.
                            if (commonX.currentActivity == activity && it.data != null) {
                                val data = it.data!!
                                list.clear()
                                list.addAll(data.brands)
                                brandAdapter.apply {
                                    addAll(list)
                                    notifyDataSetChanged()
                                }
                                // The header list is cleared before refilling, so it always holds
                                // exactly the contents of list.
                                brandNameAdapter.apply {
                                    clear()
                                    addAll(list)
                                }
                            }
                        }
                        else -> {
                            ToastUtil.toast(it.message, activity)
                            if (commonX.currentActivity == activity) {
                            }
                        }
                    }

                    // Reached for successful and non-guest failure responses. The spinner is found
                    // through the activity's view tree, and the safe cast leaves it alone if no
                    // SwipeRefreshLayout has that id.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    // Network or parse errors and the screen-changed throw all post
                    // ActionHttpError and stop the spinner. The toast uses the error message, or
                    // the fallback text when the message is null.
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (it.message != "当前界面已改变") {
                        ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                    }
                }).addInList(activity.subscriptionList)
        }
    }


    /**
     * Same pipeline as refresh, but without the isLoaded check, so every pull-to-refresh sends a
     * new request.
     */
    val refresh2: () -> Unit = {
        if (isReady && userVisibleHint) {
            requireView().find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            set_loading(false)
            isLoaded = true
            val activity = requireActivity() as MagicBaseActivity
            api.getBrands(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                }
                .subscribe ({
                    when {
                        it.is_guest -> {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            activity.startActivity<LoginMainActivity>("action" to "logout")
                            if (activity !is HomeActivity) activity.finish()
                            return@subscribe
                        }
                        it.status -> {
                            if (it.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                            if (commonX.currentActivity == activity && it.data != null) {
                                val data = it.data!!
                                list.clear()
                                list.addAll(data.brands)
                                // Replaces this adapter's items with the new list, then notifies.
                                brandAdapter.apply {
                                    clear()
                                    addAll(list)
                                    notifyDataSetChanged()
                                }
                                brandNameAdapter.apply {
                                    clear()
                                    addAll(list)
                                }
                            }
                        }
                        else -> {
                            ToastUtil.toast(it.message, activity)
                            if (commonX.currentActivity == activity) {
                            }
                        }
                    }

                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (it.message != "当前界面已改变") {
                        ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                    }
                }).addInList(activity.subscriptionList)
        }
    }




    companion object {
        /**
         * Creates the fragment and stores type straight in the field before it is attached.
         */
        fun newInstance(type: Long): BrandSaleFragment {
            val f = BrandSaleFragment()
            f.type = type
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks the fragment ready before the layout is returned; refresh still needs
        // requireView(), which only works once this view is attached.
        isReady = true
        return inflater.inflate(R.layout.fragment_brand_sale, container, false)
    }

    override fun initView() {
        super.initView()
        // Pull-to-refresh uses refresh2 so that it can reload after the first load.
        requireView().find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(RED, YELLOW, BLUE, GREEN)
            setOnRefreshListener(refresh2)
        }
        requireView().find<RecyclerView>(R.id.recycler_view).adapter = brandAdapter
        // The first load happens here if the fragment is already visible; otherwise
        // setUserVisibleHint triggers it later.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        requireView().find<RecyclerView>(R.id.recycler_view).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // The back-to-top button shows once the list has scrolled past one screen height.
                // For example, with screenHeight 1920, an offset of 2000 shows it and 1500 hides
                // it.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                         requireView().find<ImageView>(R.id.click_return_top).visibility =
                             if(requireView().find<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset()>commonX.screenHeight)
                             VISIBLE else GONE
                }
            }
        )
        val clickView = requireView().find<ImageView>(R.id.click_return_top)
        clickView.apply {
            onClick {
                // ignore clicks that follow the previous one within 500 ms
                if (System.currentTimeMillis() - ViewX.touchTime < 500)
                    return@onClick
                NLog.e("singleClick",System.currentTimeMillis()- ViewX.touchTime)
                // ViewX holds the last touch time and view id for the whole app, so a tap on
                // another view that uses the same check also blocks this one. For example, taps at
                // 1000 ms and 1300 ms differ by 300 ms, so the second is ignored.
                ViewX.touchViewId = clickView.id
                ViewX.touchTime = System.currentTimeMillis()
                // Jumps straight to the top, including the header, without animating.
                requireView().find<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }
    /**
     * Lets lazyRefresh call refresh only on its first call; refresh still applies its own isReady,
     * visibility and isLoaded checks.
     */
    var is_first_show = true
    fun lazyRefresh() {
        if(is_first_show){
            refresh()
            is_first_show=false
        }
    }


    /**
     * Called by the pager-style host each time visibility changes. refresh does nothing until the
     * view is ready and does nothing again after the first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh()
        }
    }
}
