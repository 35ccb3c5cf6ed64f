/*
 * Loads the user's team counts when the view is built and shows them as two titled tabs over a
 * ViewPager, or sends guests to login. The request runs on an IO thread and is checked on the main
 * thread against commonX.currentActivity. A mismatch is thrown so it lands in the error callback,
 * where its toast is suppressed. Both callbacks end by posting a bus event, stopping the swipe
 * refresh and dismissing both progress indicators. The search row opens MyTeamSearchActivity
 * behind a shared 500 ms click throttle.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.example.lib_base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.MyTeamsViewPagerAdapter
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MyTeamActivity(override var content_layout_id: Int = R.layout.activity_my_team) : BaseActivity() {

    override fun initView() {
        super.initView()
        setStatusBar(true)
        val teamCount = api.getTeamCount()
        val thisActivity: MagicBaseActivity = this
        // Shown before subscribing; each of the two callbacks below dismisses it.
        thisActivity.showProgressDialog()
        val subscription = teamCount
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.currentActivity != thisActivity) { Log.e("currentActivity",commonX.currentActivity.toString()); Log.e("thisActivity",thisActivity.toString()); throw Throwable("当前界面已改变")} }
                .subscribe({
                    when {
                        // The guest check comes before status, and the screen to return to is
                        // stored in commonX before login starts.
                        it.is_guest == true -> {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<LoginMainActivity>()
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                        }
                        it.status -> {
                            if (null == it.data) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess","已成功解析data——"+it.data)
                            if (commonX.currentActivity == thisActivity) {
                                // Tab titles carry the counts, e.g. a=3 and c=12 give A级(3人) and
                                // 团队(12人). A successful response with null data still reaches the
                                // cleanup below but leaves the pager without an adapter.
                                it.data?.also {  data ->
                                    val mViewPagerAdapter = MyTeamsViewPagerAdapter(supportFragmentManager,
                                            mutableListOf("A级(${data.a}人)",
                                                    "团队(${data.c}人)"))
                                    findViewById<ViewPager>(R.id.view_pager).adapter = mViewPagerAdapter
                                    findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))
                                }

                            }

                        }
                        else -> {
                            ToastUtil.toast(it.message, thisActivity)
                            if (commonX.currentActivity == thisActivity) {
                                // A failed status still gets an adapter without titles, after the
                                // server message has been toasted.
                                val mViewPagerAdapter = MyTeamsViewPagerAdapter(supportFragmentManager)
                                findViewById<ViewPager>(R.id.view_pager).adapter = mViewPagerAdapter
                                findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))
                            }

                        }
                    }
                    // Runs after every branch, including the guest branch, which has already
                    // started login.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, {
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    thisActivity.dismissProgressDialog()
                    // The guard's own message is the one error that shows no toast. Other errors
                    // show their message, or the default text when the message is null.
                    if("当前界面已改变"!= it.message)
                     ToastUtil.toast(it.message?:"网络不顺畅，请稍后重试", thisActivity)
                })
        subscription.addInList(subscriptionList)
    }

    override fun initEvent() {
        super.initEvent()
        val layoutSearch = findViewById<LinearLayout>(R.id.layout_search)
        layoutSearch.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // touchTime and touchViewId live on ViewX and are shared, so a recent click
                // recorded there by another view also blocks this one. For example, after a click
                // at 1000 ms, a click at 1300 ms is ignored and one at 1600 ms is accepted.
                ViewX.touchViewId = layoutSearch.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<MyTeamSearchActivity>()
            }
        }
    }
}
