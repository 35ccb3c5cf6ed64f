/*
 * Shows a ranked product list loaded from the discover-ranking API, with pull-to-refresh and
 * tap-through to a product screen. initView sets up the list and triggers the first load. Building
 * the adapter also hooks the swipe gesture to the same load. Each load runs on an IO thread and is
 * handled on the main thread. Results are applied only while this activity is still current. Its
 * subscription is added to the activity's subscription list.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.DiscoverRankingRecyclerAdapter
import kotlinx.android.synthetic.main.activity_discover_ranking.*
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class DiscoverRankingActivity(
    override var content_layout_id: Int = R.layout.activity_discover_ranking
) : BaseActivity(){
    //region adapter

    val discoverRankingRecyclerAdapter: DiscoverRankingRecyclerAdapter by lazy {

        // Accessing the adapter lazily also wires the refresh control. So the swipe listener
        // exists only once initView has touched the adapter.
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN); //设置下拉刷新控件颜色
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        DiscoverRankingRecyclerAdapter(this@DiscoverRankingActivity).apply {
            setOnItemClickListener {
                // The tapped item is passed to CommodityActivity through the shared state object,
                // not through the Intent, so it must be set before the activity starts.
                state.commonProductData = getItem(it) as CommonProductData
                this@DiscoverRankingActivity.startActivity<CommodityActivity>()
            }
            setNoMore(R.layout.no_more)

        }
    }

    /**
     * A lambda property, so the swipe listener and initView call the same load. Each call shows
     * the spinner and progress dialog first; the success and error handlers below clear them.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true

        is_loading = false
        val single = api.getDiscoverRankingData()
        val activity: MagicBaseActivity = this
        activity.showProgressDialog()
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Drop the response when the user has already left this screen
                if (commonX.currentActivity != activity) {
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", activity.toString())
                    // Throwing here sends the response to the error handler instead of the success
                    // handler. The error handler recognises this exact message and shows no toast
                    // for it.
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe(
                { wrapper ->
                    if (wrapper.is_guest) {
                        ToastUtil.toast(wrapper.message, activity)
                        // A guest response records this activity as the login forward target and
                        // opens login. A HomeActivity stays alive; any other screen is finished.
                        commonX.loginForwardActivity = activity
                        activity.startActivity<LoginMainActivity>()
                        if (activity !is HomeActivity)
                            activity.finish()
                        return@subscribe
                    }
                    if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                        // The activity is checked again before the list is touched. It clears then
                        // adds, so each refresh replaces the whole list rather than appending to
                        // it.
                        if (commonX.currentActivity == activity && wrapper.data != null) {
                            val data = wrapper.data!!
                            discoverRankingRecyclerAdapter.clear()
                            discoverRankingRecyclerAdapter.addAll(data.items)
                        }
                    } else {
                        ToastUtil.toast(wrapper.message, activity)
                    }
                    // Whether the status is true or false, a stop-refresh event is posted, the
                    // refresh spinner is turned off and both progress indicators are dismissed.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    activity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                },
                { e ->
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    activity.dismissProgressDialog()
                    // Leaving the screen gives no toast. Any other failure shows its own message,
                    // or the fallback text when the message is null.
                    if (e.message != "当前界面已改变") {
                        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
                    }
                }
            )
            .addInList(activity.subscriptionList)
    }

    //endregion
override fun initView() {
    super.initView()
    recycler_view.layoutManager = LinearLayoutManager(this@DiscoverRankingActivity)
    recycler_view.adapter = discoverRankingRecyclerAdapter
    // The layout manager and adapter are set before the first load. Assigning the adapter runs the
    // lazy setup, so the adapter exists before refresh fills it.
    refresh()
}
}
