/*
 * Shows a tabbed recommend screen, but only when NetSource holds a non-empty token; otherwise both
 * setup methods return without wiring anything. initView binds a ViewPager to its adapter, links
 * the TabLayout, and swaps in custom tab views. On tab selection it records the tab's text, sends
 * an event for the first three positions, and bolds only the selected tab's title. initEvent
 * debounces the search and command buttons through a timestamp kept in ViewX before opening their
 * activities.
 */
package com.milatec.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.base.BaseFragment
import com.milatec.app.source.CommonData
import com.milatec.app.ui.activity.SearchActivity
import com.milatec.app.ui.activity.TransformCommandActivity
import com.milatec.app.ui.adapter.RecommendViewPagerAdapter
import kotlinx.android.synthetic.main.recommend_fragment.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RecommendFragment : BaseFragment() {
    companion object {
        fun newInstance() = RecommendFragment()
    }

    /**
     * Text of the last selected tab, empty until a selection; a null tab makes it the string
     * "null".
     */
    var selectedTab: String = ""
    private lateinit var viewModel: RecommendViewModel

    override fun initView() {
        super.initView()

        if (NetSource.token.isEmpty()) return

        // 标签页
        val adapter = RecommendViewPagerAdapter(childFragmentManager)
        // Keeps up to five pages on each side alive, so switching tabs does not rebuild child
        // fragments.
        this.view_pager_recommend.offscreenPageLimit = 5
        this.view_pager_recommend.adapter = adapter
        this.tab_layout_recommend.setupWithViewPager(view_pager_recommend)

        // 使用自定义view
        for (i in 0 until this.tab_layout_recommend.tabCount) {
            // This must follow setupWithViewPager, which rebuilds the tabs from the adapter;
            // getTabView supplies the title_tv that the bold loop looks up.
            this.tab_layout_recommend.getTabAt(i)?.customView = adapter.getTabView(i, activity!!)
        }

        //标签选中事件
        this.tab_layout_recommend.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab?) {
                selectedTab=p0?.text.toString()
                // Positions above 2 send no event.
                when (p0?.position) {
                    0 -> this@RecommendFragment.pushEvent("team_jingtui")
                    1 -> this@RecommendFragment.pushEvent("team_yugao")
                    2 -> this@RecommendFragment.pushEvent("team_sucai")
                }

                //选中的标签文字加粗
                for (i in 0 until this@RecommendFragment.tab_layout_recommend.tabCount) {
                    // Tabs without a custom view are skipped, because they have no title_tv.
                    val tabView = this@RecommendFragment.tab_layout_recommend.getTabAt(i)?.customView ?: continue
                    val title=tabView.findViewById<TextView>(R.id.title_tv)

                    // Every tab's flag is rewritten, which clears the previously selected tab and
                    // leaves onTabUnselected with nothing to do.
                    title.paint.isFakeBoldText =this@RecommendFragment.tab_layout_recommend.getTabAt(i)!!.isSelected
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

        })
    }

    override fun initEvent() {
        super.initEvent()

        if(NetSource.token.isEmpty()) return

        this.layout_search.onClick {
            //防止多次跳转  Extension
            if (System.currentTimeMillis() - ViewX.touchTime >= 500){
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId=this@RecommendFragment.layout_search.id
                ViewX.touchTime=System.currentTimeMillis()

                // The extra tells SearchActivity to run a team search.
                requireActivity().startActivity<SearchActivity>("searchType" to CommonData.SEARCH_TYPE_TEAM)
            }

        }
        this.image_command.onClick{
            //防止多次跳转  Extension
            if (System.currentTimeMillis() - ViewX.touchTime >= 500){
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId=this@RecommendFragment.image_command.id
                ViewX.touchTime=System.currentTimeMillis()

                requireActivity().startActivity<TransformCommandActivity>()
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.recommend_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment; reading the lateinit field before this point
        // throws.
        viewModel = ViewModelProviders.of(this).get(RecommendViewModel::class.java)
    }

}
