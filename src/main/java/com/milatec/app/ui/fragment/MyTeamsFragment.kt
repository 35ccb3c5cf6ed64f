/*
 * Shows a paged list of team members loaded through api.getMyTeams, with filter, sort and paging
 * state kept in this fragment's own fields. refresh drops the paging cursor, asks for the first
 * page and replaces the list, while loadMore sends the stored cursor and appends the result. The
 * filter pop window, the sort spinner and the two toggle chips each change one or more fields and
 * then call refresh. Each request captures the hosting activity when it starts and discards its
 * response if commonX.currentActivity has changed by the time it arrives. refresh does nothing
 * until onCreateView has set isReady and the fragment is visible to the user.
 */
package com.milatec.app.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.adapter.MyTeamsRecyclerAdapter
import com.milatec.app.ui.widget.TeamFilterPopWindow
import kotlinx.android.synthetic.main.my_teams_fragment.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onItemSelectedListener
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class MyTeamsFragment : BaseFragment() {

    companion object {
        /**
         * The position travels in the arguments bundle. initView reads it back: 0 selects level
         * "a" and shows ll_top, and any other value selects "c" and hides ll_top.
         */
        fun newInstance(position: Int): MyTeamsFragment {
            val fragment = MyTeamsFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: MyTeamsViewModel
    var isReady = false
    var popWindow: TeamFilterPopWindow? = null
    var position = 0
    /**
     * Paging cursor, stored as the text of the last response's data.next. refresh empties it to
     * request the first page, and loadMore treats "" or "0" as having no further page.
     */
    var next = ""
    var q = ""//搜索关键字
    var name = ""//用户名关键字
    var phone = ""//手机关键字
    /**
     * initView overwrites this default from position, so the value a request uses depends on which
     * tab created the fragment.
     */
    var level = "a"//会员等级 默认a
    var level2 = ""//会员等级 默认全部
    var login_status = ""//微信掉线 默认全部
    var relation_status = ""//是否认证 默认全部
    var has_logged = "" //是否登录过APP 默认全部
    var is_valid = "" //是否有效 默认全部
    var sort = "time" //排序方式 业绩最高based kpi 最新加入based time
    /**
     * Both checks must pass, so a call made before the view exists or while the fragment is hidden
     * is dropped rather than queued. Clearing next before the call makes the request start from
     * the first page, and refreshTop restyles the chips to match the current filters.
     */
    val refresh: () -> Unit = {
        if (isReady && userVisibleHint) {
            refresh_layout.isRefreshing = true
            set_loading(false)
            this.next = ""
            refreshTop()
            // getMyTeams takes its arguments by position, so this order has to match the order of
            // its parameters.
            api.getMyTeams(
                level,
                q,
                name,
                phone,
                level2,
                login_status,
                relation_status,
                has_logged,
                is_valid,
                next, sort
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .let {
                        // The activity is captured once, here. Every check and every UI cleanup
                        // below compares against or acts on this instance, not whatever activity
                        // is current later.
                        val currentActivity = requireActivity() as MagicBaseActivity
                        currentActivity.showProgressDialog()
                        // Throwing here sends the stream to the error handler with the marker
                        // message, and that handler then skips its toast. This is how a late
                        // response is silently dropped.
                        it.doOnNext {
                            // drop the response once the user has left this screen
                            when {
                                commonX.currentActivity != currentActivity -> {
                                    Log.e("currentActivity", "${commonX.currentActivity}")
                                    Log.e("thisActivity","$currentActivity")
                                    throw Throwable("当前界面已改变")
                                }
                            }
                        }.subscribe({
                            when {
                                // A guest response redirects to login. return@subscribe exits
                                // before the shared cleanup at the end of this handler runs.
                                it.is_guest -> {
                                    ToastUtil.toast(it.message,currentActivity)
                                    commonX.loginForwardActivity = currentActivity
                                    currentActivity.startActivity<LoginMainActivity>()
                                    // HomeActivity stays open behind the login screen, and any
                                    // other host activity is finished.
                                    if (currentActivity !is HomeActivity) {
                                        currentActivity.finish()
                                    }
                                    return@subscribe
                                }
                                it.status -> {
                                    if (it.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                    // The list is only replaced while the captured activity is
                                    // still the current one. For example, if next comes back as 2,
                                    // a later loadMore sends "2".
                                    if (commonX.currentActivity == currentActivity) {
                                        it.data?.let {
                                            this@MyTeamsFragment.next = "${it.next}"
                                            adapter.clear()
                                            adapter.addAll(it.items)
                                            // The total shown comes from the response and is set
                                            // only on refresh, so loadMore leaves this count
                                            // unchanged.
                                            tv_total.text = "共${it.total}人"
                                        }
                                    }
                                }
                                else -> {
                                    ToastUtil.toast(it.message,currentActivity)
                                    commonX.currentActivity == currentActivity
                                }
                            }
                            // Both the success and the non-success status branches reach this
                            // cleanup. It stops the pull-to-refresh spinner, found by id in the
                            // host, and closes both progress indicators.
                            MagicBus.post(ActionStopRefresh())
                            (currentActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            currentActivity.dismissProgressDialog()
                            ProgressView.dismissProgress()
                        }, {
                            MagicBus.post(ActionHttpError())
                            (currentActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            currentActivity.dismissProgressDialog()

                            // The marker text from doOnNext returns here, after the cleanup has
                            // already run, so the user sees no toast for a discarded response.
                            val msg = if (it.message == "当前界面已改变") {
                                return@subscribe
                            } else {
                                // If the error carries no message, the generic network text is
                                // shown instead.
                                it.message ?: "网络不顺畅，请稍后重试"
                            }
                            ToastUtil.toast(msg,currentActivity)
                        }).addInList(currentActivity.subscriptionList)
                    }
        }
    }

    /**
     * Triggered by the adapter's load-more footer. When next is "" or "0", no request is sent and
     * the adapter gets an empty batch in place of a page.
     */
    val loadMore: () -> Unit = {
        set_loading(false)
        if (next == "0" || next.isEmpty()) {
            adapter.addAll(listOf())
        } else {
            // Same filters as refresh, but it sends the stored cursor. For example, next "3" asks
            // for the page after the one that returned 3.
            api.getMyTeams(
                level,
                q,
                name,
                phone,
                level2,
                login_status,
                relation_status,
                has_logged,
                is_valid,
                this.next, sort
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .let {
                        val currentActivity = requireActivity() as MagicBaseActivity
                        currentActivity.showProgressDialog()
                        it.doOnNext {
                            // drop the response once the user has left this screen
                            when {
                                commonX.currentActivity != currentActivity -> {
                                    Log.e("currentActivity", "${commonX.currentActivity}")
                                    Log.e("thisActivity","$currentActivity")
                                    throw Throwable("当前界面已改变")
                                }
                            }
                        }.subscribe({
                            when {
                                it.is_guest -> {
                                    ToastUtil.toast(it.message,currentActivity)
                                    commonX.loginForwardActivity = currentActivity
                                    currentActivity.startActivity<LoginMainActivity>()
                                    if (currentActivity !is HomeActivity) {
                                        currentActivity.finish()
                                    }
                                    return@subscribe
                                }
                                it.status -> {
                                    if (it.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                    if (commonX.currentActivity == currentActivity) {
                                        it.data?.let {
                                            // The cursor advances from each page's response. A
                                            // response whose next is 0 turns the cursor into "0",
                                            // which stops further loads.
                                            this@MyTeamsFragment.next = "${it.next}"
                                            // Items are appended and nothing is cleared, so the
                                            // current list grows page by page.
                                            adapter.addAll(it.items)
                                        }
                                    }
                                }
                                else -> {
                                    ToastUtil.toast(it.message,currentActivity)
                                    commonX.currentActivity == currentActivity
                                }
                            }
                            MagicBus.post(ActionStopRefresh())
                            (currentActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            currentActivity.dismissProgressDialog()
                            ProgressView.dismissProgress()
                        }, {
                            MagicBus.post(ActionHttpError())
                            (currentActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            currentActivity.dismissProgressDialog()


                            val msg = if (it.message == "当前界面已改变") {
                                return@subscribe
                            } else {
                                it.message ?: "网络不顺畅，请稍后重试"
                            }
                            ToastUtil.toast(msg,currentActivity)
                        }).addInList(currentActivity.subscriptionList)
                    }
        }
    }

    /**
     * Built on first access and needs an attached activity. onMoreShow fires loadMore when the
     * more_progress footer is shown, and taps on that footer do nothing.
     */
    val adapter by lazy {
        MyTeamsRecyclerAdapter(requireActivity()).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore()
                }

                override fun onMoreClick() {
                }
            })
        }
    }


    var is_first_show = true
    override fun initView() {
        super.initView()
        // The pop window's height is the screen height minus 122dp.
        popWindow = TeamFilterPopWindow(context, (commonX.screenHeight - requireActivity().dip(122)))
            .setOnCommitListener(object : TeamFilterPopWindow.OnCommitListener {
                // A commit replaces all five filter fields at once and reloads. q, name, phone,
                // level and sort keep their values.
                override fun commit(level2: String, login_status: String, relation_status: String, has_logged: String, is_valid: String) {
                    this@MyTeamsFragment.level2 = level2
                    this@MyTeamsFragment.login_status = login_status
                    this@MyTeamsFragment.relation_status = relation_status
                    this@MyTeamsFragment.has_logged = has_logged
                    this@MyTeamsFragment.is_valid = is_valid
                    refresh()
                }

            })

        arguments?.let {
            position = it.getInt("position", 0)
        }
        // level must be set before the first refresh, because every request sends it.
        level = if (position == 0) "a" else "c"
        ll_top.visibility = if (position == 0) View.VISIBLE else View.GONE
        refresh_layout.setColorSchemeColors(0xffff0000.toInt(), 0xffffff00.toInt(), 0xff0000ff.toInt(), 0xff00ff00.toInt())
        // The same refresh lambda serves as the swipe listener, so a swipe is subject to the same
        // isReady and visibility guard.
        refresh_layout.setOnRefreshListener(refresh)


        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(activity)

        val datas = listOf("最新加入", "业绩最高")
        spinner.adapter = ArrayAdapter<String>(requireActivity(), R.layout.item_spinner_team, datas)
        // Index 0 sorts by "time" and index 1 by "kpi", following the order of datas. Every
        // selection reloads from the first page.
        spinner.onItemSelectedListener {
            onItemSelected { _, _, index, _ ->
                sort = if (index == 0) "time" else "kpi"
                refresh()
            }
        }
        // Selects the first option, "最新加入", so the spinner opens on the "time" sort that the field
        // already holds.
        spinner.setSelection(0)

    }

    override fun initEvent() {
        super.initEvent()
        ll_filter.onSingleClick {
            // The current login_status and relation_status are passed in so the pop window opens
            // reflecting the values the chips may have changed.
            popWindow?.showPopupWindow(view_top, login_status, relation_status, 0, 0)
        }
        tvWeChatOffline.onSingleClick {
            // The chip toggles between "0" and "" (all). refresh, through refreshTop, repaints the
            // chip to match, but only when the refresh guard lets the call through.
            login_status = if (login_status == "0") "" else "0"
            refresh()
        }
        tvUnAuth.onSingleClick {
            relation_status = if (relation_status == "0") "" else "0"
            refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // isReady is set here, before the view is returned, and it is never reset in this
        // fragment.
        isReady = true
        return inflater.inflate(R.layout.my_teams_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(MyTeamsViewModel::class.java)
    }

    /**
     * A chip whose filter equals "0" is shown highlighted with the zi background and text colour,
     * and otherwise in gray with common_text. Needs an attached activity for colour lookup.
     */
    fun refreshTop() {
        if (login_status == "0") {
            tvWeChatOffline.setBackgroundResource(R.drawable.bg_corner_zi_3)
        } else {
            tvWeChatOffline.setBackgroundResource(R.drawable.bg_corner_gray_3)
        }
        tvWeChatOffline.setTextColor(
                if (login_status == "0") {
                    ContextCompat.getColor(requireActivity(), R.color.zi)
                } else {
                    ContextCompat.getColor(requireActivity(), R.color.common_text)
                }
        )
        if (relation_status == "0") {
            tvUnAuth.setBackgroundResource(R.drawable.bg_corner_zi_3)
        } else {
            tvUnAuth.setBackgroundResource(R.drawable.bg_corner_gray_3)
        }
        tvUnAuth.setTextColor(
                if (relation_status == "0") {
                    ContextCompat.getColor(requireActivity(), R.color.zi)
                } else {
                    ContextCompat.getColor(requireActivity(), R.color.common_text)
                }
        )
    }

    /**
     * Runs refresh at most once. If that first call is dropped by refresh's guard, is_first_show
     * is still cleared and later calls do nothing.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    /**
     * Requests a reload every time the fragment becomes visible. Before onCreateView, refresh's
     * isReady guard drops the call.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(userVisibleHint) {
            refresh()
        }
    }
}
