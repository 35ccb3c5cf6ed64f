/*
 * Searches the user's team members by a typed query and a two-tab level filter, and shows the
 * results in a paged list. A search tap, a pull-to-refresh or a tab switch all go through refresh,
 * which resets the page cursor, fetches the first page and replaces the list. When the adapter
 * shows its more view it calls loadMore, which appends the page named by the cursor in next. Both
 * paths share q, level, next and pageRequestGen, run the request on an IO thread and handle the
 * reply on the main thread.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.TeamMember
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.MyTeamsRecyclerAdapter

import kotlinx.android.synthetic.main.activity_my_team_search.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The constructor parameter supplies the layout whose views the synthetic imports reference.
 */
class MyTeamSearchActivity(override var content_layout_id: Int = R.layout.activity_my_team_search) : BaseActivity() {
    override fun initView() {
        super.initView()
        // Tab order matters: onTabSelected maps position 0 to level "a" and every other position
        // to "c".
        tab_layout.addTab(tab_layout.newTab().setText("A级"))
        tab_layout.addTab(tab_layout.newTab().setText("团队"))
        recycler_view.layoutManager = LinearLayoutManager(this@MyTeamSearchActivity).apply { orientation = LinearLayoutManager.VERTICAL }
        recycler_view.adapter = myTeamsRecyclerAdapter
        // Selects the first tab so the UI agrees with the default level "a".
        tab_layout.getTabAt(0)?.select()
    }

    override fun initEvent() {
        super.initEvent()
        click_search.onClick {
            // ignore repeated taps within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // ViewX.touchTime and touchViewId are shared state outside this activity, so the
                // 500 ms window counts from the last tap recorded there. For example, after a tap
                // at 1000 ms, a tap at 1300 ms is ignored and one at 1600 ms goes through.
                ViewX.touchViewId = click_search.id
                ViewX.touchTime = System.currentTimeMillis()
                q = edit.text.toString()
                // An empty query only shows a toast. refresh still runs and, seeing q empty, just
                // stops the spinner without making a request.
                if (q.isEmpty()) {
                    ToastUtil.toast("请输入搜索内容", this@MyTeamSearchActivity)
                }
                refresh.invoke()
            }
        }
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // Pull-to-refresh restarts the search from the first page with the current query and
        // level.
        refresh_layout.setOnRefreshListener {
            refresh.invoke()
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.apply {
                    // Any tab other than the first maps to level "c", and the new level takes
                    // effect in the refresh that follows.
                    level = if (p0.position == 0) "a" else "c"
                }
                refresh.invoke()
            }
        })
    }

    /**
     * Fetches the page named by next and appends it to the list. A next of "0" or empty means
     * there is no further page, so no request is made.
     */
    val loadMore = fun() {
        is_loading = false
        if (next != "0" && !next.isNullOrEmpty()) {
            showProgressDialog()
            // Captures the generation so a reply that arrives after a later refresh can be
            // recognised. For example, gen 3 is captured, a pull-to-refresh raises pageRequestGen
            // to 4, and the stale page is dropped at the check below.
            val gen = pageRequestGen
            // Same query as refresh, except that the cursor now comes from next.
            api
                    .getMyTeams(level, q, name, phone, level2, login_status, relation_status, has_logged, is_valid, next)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Throwing here sends a reply that arrives after another activity has come
                        // to the front into the error handler. That handler checks for this same
                        // message and shows no toast for it.
                        if (commonX.currentActivity != this@MyTeamSearchActivity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", this@MyTeamSearchActivity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        // A guest reply sends the user to login, remembering this activity as the
                        // one to return to. It then skips the rest of the handler, including the
                        // spinner and progress cleanup.
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, this@MyTeamSearchActivity)
                            val thisActivity: MagicBaseActivity = this@MyTeamSearchActivity
                            commonX.loginForwardActivity = thisActivity
                            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, emptyArray())
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                            return@subscribe
                        }
                        if (it.status) {
                            if (it.data == null){
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess","已成功解析data——"+it.data)
                            if (commonX.currentActivity == this@MyTeamSearchActivity && gen == pageRequestGen) {
                                it.data?.apply {
                                    // Stores the server's cursor as text for the next loadMore
                                    // call.
                                    this@MyTeamSearchActivity.next = next.toString()
                                    myTeamsRecyclerAdapter.addAll(items)
                                }
                            }
                        } else {
                            ToastUtil.toast(it.message, this@MyTeamSearchActivity)
                            if (commonX.currentActivity == this@MyTeamSearchActivity) {

                            }
                        }
                        // Whatever the status, the bus is told that loading stopped, and the
                        // spinner and both progress indicators are cleared.
                        MagicBus.post(ActionStopRefresh())
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
                            it.isRefreshing = false

                        }
                        dismissProgressDialog()
                        ProgressView.dismissProgress()
                    }, {
                        // The failure path repeats the cleanup above but posts an error action
                        // instead. The fallback toast text is used when the throwable carries no
                        // message.
                        MagicBus.post(ActionHttpError())
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
                            it.isRefreshing = false

                        }
                        ProgressView.dismissProgress()
                        dismissProgressDialog()
                        if (it.message != "当前界面已改变") {
                            ToastUtil.toast(it.message
                                    ?: "网络不顺畅，请稍后重试", this@MyTeamSearchActivity)

                        }
                    })
                    .addInList(subscriptionList)
        } else {
            // With no further page, an empty list is handed to the adapter instead of making a
            // request.
            myTeamsRecyclerAdapter.addAll(emptyList())
        }

    }
    /**
     * Page cursor taken from the last reply; empty means the first page.
     */
    var next = ""
    // Bumped on every refresh so that a page requested before it is not appended afterwards.
    private var pageRequestGen = 0
    /**
     * Restarts the search. It clears the cursor so the first page is requested, bumps the
     * generation so any pending loadMore reply is discarded, and on success replaces the list
     * contents.
     */
    val refresh = fun() {
        refresh_layout.isRefreshing = true
        is_loading = false
        next = ""
        pageRequestGen++
        if (q.isEmpty()) {
            refresh_layout.isRefreshing = false
        } else {
            showProgressDialog()
            api
                    .getMyTeams(level, q, name, phone, level2, login_status, relation_status, has_logged, is_valid, next)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Same guard as in loadMore: a reply for an activity that is no longer
                        // current becomes a silent error.
                        if (commonX.currentActivity != this@MyTeamSearchActivity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", this@MyTeamSearchActivity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, this@MyTeamSearchActivity)
                            val thisActivity: MagicBaseActivity = this@MyTeamSearchActivity
                            commonX.loginForwardActivity = thisActivity
                            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, emptyArray())
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                            return@subscribe
                        }
                        if (it.status) {
                            if (it.data == null){
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess","已成功解析data——"+it.data)
                            if (commonX.currentActivity == this@MyTeamSearchActivity) {
                                refresh_layout.isRefreshing = false
                                it.data?.apply {
                                    this@MyTeamSearchActivity.next = next.toString()
                                    // Clearing before addAll makes the first page replace results
                                    // from an earlier query or level instead of adding to them.
                                    myTeamsRecyclerAdapter.clear()
                                    myTeamsRecyclerAdapter.addAll(items)
                                }

                            }
                        } else {
                            ToastUtil.toast(it.message, this@MyTeamSearchActivity)
                            if (commonX.currentActivity == this@MyTeamSearchActivity) {

                            }
                        }
                        MagicBus.post(ActionStopRefresh())
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
                            it.isRefreshing = false

                        }
                        dismissProgressDialog()
                        ProgressView.dismissProgress()
                    }, {
                        MagicBus.post(ActionHttpError())
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
                            it.isRefreshing = false

                        }
                        ProgressView.dismissProgress()
                        dismissProgressDialog()
                        if (it.message != "当前界面已改变") {
                            ToastUtil.toast(it.message
                                    ?: "网络不顺畅，请稍后重试", this@MyTeamSearchActivity)

                        }
                    }).addInList(subscriptionList)

        }
    }
    /**
     * Search text, read from the edit field on each search tap. While it is empty, refresh makes
     * no request.
     */
    var q = ""
    var name = ""
    var phone = ""
    /**
     * Level filter sent to getMyTeams; "a" matches the first tab. The remaining filters stay empty
     * strings and are passed through to every request unchanged.
     */
    var level = "a"
    var level2 = ""
    var login_status = ""
    var relation_status = ""
    var has_logged = ""
    var is_valid = ""

    /**
     * Created on first use in initView. Paging depends on setMore's listener, which calls loadMore
     * whenever the adapter shows its more view.
     */
    val myTeamsRecyclerAdapter: MyTeamsRecyclerAdapter by lazy {
        MyTeamsRecyclerAdapter(this@MyTeamSearchActivity).apply {
            setNoMore(R.layout.no_more)//设置没有更多的布局
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore.invoke()
                }

                // Left empty, so tapping the more view does nothing; only its display triggers
                // loading.
                override fun onMoreClick() {

                }
            })
        }
    }

}
