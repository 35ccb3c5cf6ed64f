/*
 * Shows a pull-to-refresh, two-column grid whose adapter carries a notice-bar header, and reloads
 * it through the refresh function. initView sets up the refresh layout and grid, then calls
 * refresh once. initEvent subscribes to notice-arrived and notice-opened bus events, and both
 * rewrite the shared header from the first stored notice. Tapping an item stores its link in
 * state.url and opens CommonWebViewActivity with the item's name passed as "from".
 */
package com.milatec.app.ui

import android.graphics.Color.BLUE
import android.graphics.Color.GREEN
import android.graphics.Color.RED
import android.graphics.Color.YELLOW
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.milatec.app.R
import com.milatec.app.actions.ActionNoticeArrived
import com.milatec.app.actions.ActionNoticeOpened
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.DiscoverAcademyRecyclerAdapter
import com.vicpin.krealmextensions.queryFirst

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import kotlinx.android.synthetic.main.discover_fragment.*
import kotlinx.android.synthetic.main.header_recycler_discover.view.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

import rx.android.schedulers.AndroidSchedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class DiscoverFragment : BaseFragment() {

    private lateinit var viewModel: DiscoverViewModel

    var kefu = DiscoverPortalData.Kefu()

    companion object {
        fun newInstance() = DiscoverFragment()
    }

    override fun initView() {
        super.initView()
        // With an empty token this returns before the grid, adapter and refresh listener are set
        // up, so nothing loads.
        if (NetSource.token.isEmpty()) return

        refresh_layout.setColorSchemeColors(RED, YELLOW, BLUE, GREEN)
        refresh_layout.setOnRefreshListener {
            refresh.invoke()
        }

        // Reading discoverAcademyRecyclerAdapter here creates it lazily, so the fragment must
        // already be attached for requireActivity. The span lookup uses the same column count, 2,
        // as the grid.
        recycler_view.layoutManager = GridLayoutManager(requireActivity(), 2)
                .apply { spanSizeLookup = discoverAcademyRecyclerAdapter.obtainGridSpanSizeLookUp(2) }

        recycler_view.adapter = discoverAcademyRecyclerAdapter

        // This is the first load. Later loads come only from the swipe listener.
        refresh.invoke()

    }

    /**
     * 刷新方法
     */
    val refresh: () -> Unit = DiscoverFragmentRefreshAction(this)

    /**
     * 注册订阅
     */
    override fun initEvent() {
        super.initEvent()
        //注册【新消息到达】事件接收
        val arrivedActivity = activity as MagicBaseActivity
        // If the host activity is not a MagicBaseActivity, the cast just above throws. Each
        // subscription goes into that activity's subscriptionList, so the activity holds it.
        MagicBus
                .toObserverable(ActionNoticeArrived::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refreshNoticeBarLocal()
                }, { ex_ ->
                    NLog.e("onAction_", ex_.message + "——【原因】——" + ex_.cause)
                })
                .apply { addInList(arrivedActivity.subscriptionList) }

        //注册【新消息被打开】事件接收
        val openedActivity = activity as MagicBaseActivity
        // Opening a notice runs the same header refresh as an arriving one.
        MagicBus
                .toObserverable(ActionNoticeOpened::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refreshNoticeBarLocal()
                }, { ex_ ->
                    NLog.e("onAction_", ex_.message + "——【原因】——" + ex_.cause)
                })
                .apply { addInList(openedActivity.subscriptionList) }
    }


    /**
     * This is inflated once with no parent. Every later use gets this same instance: the adapter
     * header and refreshNoticeBarLocal.
     */
    val headerView by lazy { layoutInflater.inflate(R.layout.header_recycler_discover, null) }

    val discoverAcademyRecyclerAdapter by lazy {
        DiscoverAcademyRecyclerAdapter(requireActivity()).apply {
            //顶部header
            addHeader(object : RecyclerArrayAdapter.ItemView {
                // This returns the shared headerView rather than inflating a new view, so
                // refreshNoticeBarLocal's updates show in the list.
                override fun onCreateView(parent: ViewGroup?) = headerView

                // Binding is left empty because refreshNoticeBarLocal writes the header text.
                override fun onBindView(headerView: View?) {
                }
            })
            //点击监听
            setOnItemClickListener {
                // The link travels through shared state, not as an intent extra. Only the name is
                // passed as "from".
                state.url = getItem(it).link
                AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java,
                        arrayOf("from" to this.getItem(it).name))
            }
        }
    }


    /**
     * 刷新通告条
     */
    private fun refreshNoticeBarLocal() {
        //查询通知
        val noticeQuery: NoticeItemData? = NoticeItemData().queryFirst()
        // When a notice is stored, the title wraps its content and shows its title and content.
        // Otherwise the title fills its parent and shows a placeholder.
        if (noticeQuery != null) {
            val titleParams = headerView.text_notice_title.layoutParams as ViewGroup.LayoutParams
            titleParams.height = wrapContent
            headerView.text_notice_title.layoutParams = titleParams
            headerView.text_notice_title.text = noticeQuery.title
            headerView.text_notice_content.text = noticeQuery.content

        } else {
            val titleParams = headerView.text_notice_title.layoutParams as ViewGroup.LayoutParams
            titleParams.height = matchParent
            headerView.text_notice_title.layoutParams = titleParams
            headerView.text_notice_title.text = "暂时没有通知"

        }
        headerView.notice_number.text = state.notices.number.toString()
        // The check compares the displayed text, not the number. For example, 0 becomes "0" and
        // the badge is hidden, while 3 stays visible.
        headerView.notice_number.visibility = when (headerView.notice_number.text) {
            0.toString() -> View.GONE
            else -> View.VISIBLE
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery adds the view to the container.
        return inflater.inflate(R.layout.discover_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This ViewModel is scoped to this fragment.
        viewModel = ViewModelProviders.of(this).get(DiscoverViewModel::class.java)
    }

}
