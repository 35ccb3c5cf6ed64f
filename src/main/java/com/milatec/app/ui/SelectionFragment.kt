/*
 * Shows a pull-to-refresh list whose adapter comes from WorthBuyingAdapterFactory, plus a lazily
 * built header whose four shortcut views open other screens. initView sets up the
 * SwipeRefreshLayout and EasyRecyclerView and starts the first load, while initEvent wires
 * scrolling and clicks. Both look views up through requireView(), so they work only after
 * onCreateView has returned a view.
 */
package com.milatec.app.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import com.milatec.app.base.BaseFragment
import com.milatec.app.ui.adapter.WorthBuyingRecyclerAdapter

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class SelectionFragment : BaseFragment() {
    private lateinit var viewModel: SelectionViewModel

    /**
     * Inflated on first access with no parent, so the root's layout params are not resolved
     * against a container; each shortcut forwards to a debounced headerViewSingleClick extension.
     */
    val headerView: View by lazy {
        layoutInflater.inflate(R.layout.header_selection, null).apply {
            findViewById<View>(R.id.layout_ranking_list).let { target -> target.onClick { headerViewSingleClick4(target) } }
            findViewById<View>(R.id.layout_fast_purchase).let { target -> target.onClick { headerViewSingleClick5(target) } }
            findViewById<View>(R.id.layout_classify_2).let { target -> target.onClick { headerViewSingleClick6(target) } }
            findViewById<View>(R.id.layout_classify_6).let { target -> target.onClick { headerViewSingleClick10(target) } }
        }
    }
    /**
     * Each call creates a fresh SelectionRefresh bound to this fragment and invokes it, so the
     * lambda keeps no state; loadMore does the same with SelectionLoadMore.
     */
    val refresh: () -> Unit = { SelectionRefresh(this)() }
    val loadMore: () -> Unit = {
        SelectionLoadMore(this)()
    }
    /**
     * Built once by the factory on first read, which initView triggers when it attaches the
     * adapter.
     */
    val worthBuyingRecyclerAdapter: WorthBuyingRecyclerAdapter by lazy { WorthBuyingAdapterFactory(this)() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.text_view_tab_material, container, false)

    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            setOnRefreshListener { refresh() }
        }
        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).apply{
            setLayoutManager(LinearLayoutManager(context))
            adapter = worthBuyingRecyclerAdapter
        }
        // Setting isRefreshing does not fire the refresh listener, so the spinner is shown here
        // and refresh() is called directly for the first load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true

        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button shows only after the list has scrolled more than one screen height:
                // with screenHeight 1920, an offset of 2000 shows it, while an offset of exactly
                // 1920 hides it.
                requireView().findViewById<ImageView>(R.id.click_return_top).visibility = when (
                    requireView().findViewById<EasyRecyclerView>(R.id.recycler_view)
                        .recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.click_return_top).onSingleClick {
        }
        // A new handler is built on every click and given both the clicked view and this fragment.
        requireView().findViewById<LinearLayout>(R.id.layout_search).let { target -> target.onClick { SearchClickHandler(target, this@SelectionFragment).onClick(target) } }
        requireView().findViewById<ImageView>(R.id.image_command).let { target -> target.onClick { TransformClickHandler(target, this@SelectionFragment).onClick(target) } }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewModel is lateinit and set only here, so reading it before onActivityCreated throws.
        viewModel = ViewModelProviders.of(this).get(SelectionViewModel::class.java)
    }

    companion object {
        fun newInstance(): SelectionFragment = SelectionFragment()
    }

}
