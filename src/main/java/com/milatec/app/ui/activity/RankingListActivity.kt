/*
 * Shows a ranking screen with three tabs and a category list, where each tab or category choice
 * updates type or cid and calls refresh. refresh chooses one of two api calls depending on whether
 * NetSource.token is empty, runs it on the io scheduler and handles the result on the main thread.
 * If the user has left this screen, the response is turned into an error whose toast is
 * suppressed. A guest response sends the user to login, and a successful one replaces the ranking
 * adapter's contents.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.util.Log
import com.example.lib_base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.RankingClassifyRecyclerAdapter
import com.milatec.app.ui.adapter.RankingRecyclerAdapter
import kotlinx.android.synthetic.main.activity_ranking_list.*
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RankingListActivity(override var content_layout_id: Int = R.layout.activity_ranking_list): BaseActivity(){

    /**
     * Tab position plus one, so the three tabs map to 1..3; this is passed to the api together
     * with cid.
     */
    private var type=1
    /**
     * Category id of the last clicked classify item, 0 until one is clicked.
     */
    private var cid=0

    override fun initView() {
        super.initView()

        tab_layout.addTab(tab_layout.newTab().setText("  实时销量  "))
        tab_layout.addTab(tab_layout.newTab().setText("  今日爆单  "))
        tab_layout.addTab(tab_layout.newTab().setText("  昨日爆单  "))

        tab_layout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(p0: TabLayout.Tab?) {}

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // For example, picking the third tab (position 2) sets type to 3.
                type=p0!!.position+1
                refresh_layout.isRefreshing = true
                refresh()
            }

        })
        recycler_classify.adapter=rankingClassifyRecyclerAdapter
        // First access runs the lazy block, which also sets up refresh_layout's colors and
        // pull-to-refresh listener, so the layout views must already exist.
        recycler_ranking.adapter=rankingRecyclerAdapter

        refresh_layout.isRefreshing = true
        refresh()
    }

    /**
     * Clicking a category clears is_selected on every entry of rankingClassifies, marks only the
     * clicked one, redraws the list and reloads with its cid.
     */
    private val rankingClassifyRecyclerAdapter by lazy {
        RankingClassifyRecyclerAdapter(this).apply {
            addAll(rankingClassifies)
            setOnItemClickListener{i->
                rankingClassifies.forEach {
                    it.is_selected = false
                }
                getItem(i).is_selected = true
                notifyDataSetChanged()

                cid=getItem(i).cid
                refresh_layout.isRefreshing = true
                refresh()
            }
        }
    }

    val rankingRecyclerAdapter by lazy {
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener {
            refresh_layout.isRefreshing = true
            refresh()
        }

        RankingRecyclerAdapter(this).apply {
            setOnItemClickListener {
                ViewX.onSingleClick{
                    // The clicked product is stored in shared state before CommodityActivity
                    // starts, and its id is also passed as an extra.
                    state.commonProductData=getItem(it)
                    startActivity<CommodityActivity>(
                            "product_id" to getItem(it).id
                    )
                }
            }
            setNoMore(R.layout.no_more)
        }
    }

    /**
     * Each call shows the progress dialog, and its subscription is kept in subscriptionList.
     */
    val refresh:()->Unit={
        val thisActivity=this
        is_loading = false
        val obv = if (NetSource.token=="")
            api.getRankingDataV2(type,cid)
        else
            api.getRankingData(type,cid)

        showProgressDialog()

        obv.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop the response if the user has already left this screen
                    if (commonX.currentActivity==thisActivity)
                    // The item passes through unchanged while this activity is still current.
                    Unit
                    else{
                        Log.e("currentActivity","${commonX.currentActivity}")
                        Log.e("thisActivity","$thisActivity")
                        // Throwing sends the error to the error handler, which matches this exact
                        // message so that no toast is shown.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // Guest path: it records where to return after login and closes this screen
                    // unless it is a HomeActivity. Its return skips the spinner and dialog cleanup
                    // below.
                    if(it.is_guest){
                        ToastUtil.toast(it.message,thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        startActivity<LoginMainActivity>()
                        if((thisActivity as Any) !is HomeActivity)
                            thisActivity.finish()
                        return@subscribe
                    }else {
                        if(it.status){
                            if(it.data==null)
                                NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess","已成功解析data——${it.data}")
                            // If data is null the list is left as it was.
                            if(commonX.currentActivity==thisActivity)
                                it.data?.let { data->
                                    rankingRecyclerAdapter.run {
                                        // clear followed by addAll replaces the whole list rather
                                        // than appending.
                                        clear()
                                        addAll(data.items)
                                    }
                                }
                        }else{
                            ToastUtil.toast(it.message,thisActivity)
                            if(commonX.currentActivity!=thisActivity){
                                "。。。"
                            }
                        }
                    }

                    // Runs after both a true and a false status, so the spinner and both progress
                    // views are dismissed in either case.
                    MagicBus.post(ActionStopRefresh())
                    refresh_layout?.isRefreshing=false
                    dismissProgressDialog()
                    ProgressView.dismissProgress()
                },{
                    MagicBus.post(ActionHttpError())
                    refresh_layout?.isRefreshing=false
                    ProgressView.dismissProgress()
                    dismissProgressDialog()
                    // A null error message falls back to the default network text.
                    if (it.message != "当前界面已改变")
                        ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }).let{
                    it.addInList(this.subscriptionList)
                    Unit
                }
    }

}
