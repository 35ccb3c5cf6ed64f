/*
 * Builds the home screen: it fills the top-level category list from a cached JSON string in local
 * preferences or, if none is saved, from the network, then refreshes the view pager and the two
 * popup adapters, which all read that same list. Once the list is filled, the header views, tabs
 * and category popup all show it. The fragment receives marquee and page-colour events through
 * EventBus and notice arrival and opening through MagicBus. Picking a category in the popup's left
 * list sets categorie, which the right list's click handler then passes to TypeActivity. EventBus
 * registration in initView is paired with unregistering in onDestroy.
 */
package com.milatec.app.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.LocalSpUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionChangeViewPager
import com.milatec.app.actions.ActionHomeScroll
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionNoticeArrived
import com.milatec.app.actions.ActionNoticeOpened
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.NoticesActivity
import com.milatec.app.ui.activity.SearchActivity
import com.milatec.app.ui.activity.TransformCommandActivity
import com.milatec.app.ui.activity.TypeActivity
import com.milatec.app.ui.adapter.HomePopLeftAdapter
import com.milatec.app.ui.adapter.HomePopTypeAdapter
import com.milatec.app.ui.adapter.HomeViewPagerAdapter
import com.milatec.app.ui.widget.QuotationDescWindow
import com.milatec.app.util.JsonUtil
import com.milatec.app.util.doOpener
import com.vicpin.krealmextensions.queryFirst

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class HomeFragment : BaseFragment() {
    companion object {
        /**
         * Plain factory that takes no arguments and sets no arguments bundle.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Rebuilt on every menu click in showRiskAreaPopupWindow; functionLeft scrolls whichever
     * window was built last.
     */
    var quotationDescWindow: QuotationDescWindow? = null

    //所有顶级分类
    val listTop: MutableList<CategorieData.Categorie> = ArrayList()
    //记录当前选择的分类
    var categorie: CategorieData.Categorie? = null
    /**
     * Both popup adapters and the pager adapter are given the listTop instance itself, so the list
     * is cleared and refilled in place, never reassigned, for notifyDataSetChanged to show new
     * data.
     */
    var adapter: HomePopTypeAdapter? = null
    var adapterLeft: HomePopLeftAdapter? = null
    /**
     * False means the popup is closed; the next menu tap shows the close icon and flips this to
     * true.
     */
    var isSHowQuotationDescWindow = false
    /**
     * Last header colour: set from R.color.zi in initView, replaced by onColorChange, and
     * reapplied to the header on each tab selection.
     */
    var bgColor = 0
    /**
     * Holds the selected tab's text; a null tab gives the string "null", because toString is
     * called on the null result.
     */
    var selectedTab = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMarquee(marquee: PortalData.Marquee) {
        // Old rows are removed first, so a repeated marquee event replaces the rows instead of
        // adding more.
        viewFlipper.removeAllViews()
        if (marquee.enabled) {
            if (marquee.children.isNotEmpty()) {
                llViewFlipper.visibility = View.VISIBLE
                // One row per child; each row's click handler calls doOpener with its own child.
                for (i in marquee.children.indices) {
                    val view = View.inflate(context, R.layout.item_view_flipper, null)
                    (view.findViewById<View>(R.id.tvTip) as TextView).apply {
                        text = marquee.children[i].text
                        onSingleClick {
                            doOpener(marquee.children[i])
                        }
                    }
                    viewFlipper.addView(view)
                }
                viewFlipper.setInAnimation(context, R.anim.new_in)
                viewFlipper.setOutAnimation(context, R.anim.new_out)
                viewFlipper.isAutoStart = true
                // Flips every 3000 ms.
                viewFlipper.flipInterval = 3000
                viewFlipper.startFlipping()
            } else {
                llViewFlipper.visibility = View.GONE
            }
        } else {
            llViewFlipper.visibility = View.GONE
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 so the cast rounds to nearest, e.g. 79 dp at
     * density 1.5 gives 118.5 + 0.5 = 119 px. Needs the fragment attached to an activity.
     */
    fun dip2px(dpValue: Int): Int {
        val scale = activity!!.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun initView() {
        super.initView()

        bgColor = ContextCompat.getColor(context!!, R.color.zi)
        EventBus.getDefault().register(this)

        // function and functionLeft are property initializers run at construction, so they are
        // already set when initView passes them here.
        adapter = HomePopTypeAdapter(activity, listTop, function)
        adapterLeft = HomePopLeftAdapter(activity, listTop, functionLeft)

        val homePagerAdapter = HomeViewPagerAdapter(listTop, childFragmentManager)
        // Keeps up to five pages on each side of the current one alive.
        view_pager_recommend.offscreenPageLimit = 5
        view_pager_recommend.adapter = homePagerAdapter
        tab_layout_recommend.setupWithViewPager(view_pager_recommend)

        // Selecting a tab repaints the three header views with bgColor, applying any colour stored
        // by onColorChange while another page was showing.
        tab_layout_recommend.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedTab = tab?.text.toString()
                title_view.setBackgroundColor(bgColor)
                ll_top.setBackgroundColor(bgColor)
                tv_care_select.setBackgroundColor(bgColor)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        // An empty saved string means nothing is cached, so categories are requested; otherwise
        // the cached JSON is parsed and no request is made.
        if (TextUtils.isEmpty(LocalSpUtil.getString(state.category_name_sp))) {
            val categories = api.getCategories()
            // The host activity must be a MagicBaseActivity; it owns the progress dialog and the
            // subscription list.
            val thisActivity = activity as MagicBaseActivity
            thisActivity.showProgressDialog()
            categories
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext{ if (commonX.currentActivity!=thisActivity){
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        throw Throwable("当前界面已改变")
                    }}
                    .subscribe({ wrapper ->
                        if (wrapper.is_guest) {//需要重登录
                            ToastUtil.toast(wrapper.message,thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<LoginMainActivity>()
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                        } else if (wrapper.status) {
                            if (wrapper.data == null)
                                NLog.e( "okhttp:data is null")
                            NLog.e( "okhttp_sucess", "已成功解析data——${wrapper.data}")
                            // The list is updated only if the same activity is still current and
                            // data is non-null; otherwise the result is only logged.
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                val data = wrapper.data!!
                                listTop.clear()
                                listTop.addAll(data.categories)
                                // Marks the first category selected so the popup starts with one
                                // highlighted entry; an empty result leaves nothing selected.
                                if(listTop.isNotEmpty()){
                                    listTop[0].select = true
                                }
                                // A copy is kept in the shared state.topList as well.
                                state.topList.clear()
                                state.topList.addAll(listTop)
                                homePagerAdapter.notifyDataSetChanged()
                                adapter?.notifyDataSetChanged()
                                adapterLeft?.notifyDataSetChanged()
                                // Saving the categories as JSON makes the next initView take the
                                // cached branch.
                                LocalSpUtil.saveString(state.category_name_sp, JsonUtil.parseObjToString(data.categories))
                            }
                        } else {//请求不成功
                            ToastUtil.toast(wrapper.message,thisActivity)
                            if (commonX.currentActivity == thisActivity) {
                            }
                        }
                        // All three outcomes stop refresh indicators and dismiss both progress
                        // dialogs.
                        MagicBus.post(ActionStopRefresh())
                        val refreshSwipe = thisActivity.findViewById<View>(R.id.refreshSwipe) as? SwipeRefreshLayout
                        refreshSwipe?.isRefreshing = false
                        thisActivity.dismissProgressDialog()
                        ProgressView.dismissProgress()
                        }
                    ,{ e->
                        MagicBus.post(ActionHttpError())
                        val refreshSwipe = thisActivity.findViewById<View>(R.id.refreshSwipe) as? SwipeRefreshLayout
                        refreshSwipe?.isRefreshing = false
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        val message = e.message
                        if (message!="当前界面已改变") {
                            ToastUtil.toast(message ?: "网络不顺畅，请稍后重试",thisActivity)
                        }
                    })
                    .addInList(thisActivity.subscriptionList)
        } else {
            // Same fill steps as the network success path, with no request and no progress dialog.
            val json = LocalSpUtil.getString(state.category_name_sp)
            val list = JsonUtil.parseArray(json, CategorieData.Categorie::class.java)
            listTop.clear()
            listTop.addAll(list)
            if(listTop.isNotEmpty()){
                listTop[0].select = true
            }
            state.topList.clear()
            state.topList.addAll(listTop)
            homePagerAdapter.notifyDataSetChanged()
            adapter?.notifyDataSetChanged()
            adapterLeft?.notifyDataSetChanged()
        }
    }

    override fun initEvent() {
        super.initEvent()
        tv_care_select.onSingleClick {
            // Jumps straight to the first tab.
            tab_layout_recommend.getTabAt(0)?.select()
        }
        image_command.onSingleClick {
            startActivity<TransformCommandActivity>()
        }
        layout_search.onSingleClick {
            startActivity<SearchActivity>()
        }
        image_home_menu.onSingleClick {
            //气泡提示框
            showRiskAreaPopupWindow()
        }
        //消息通知
        layout_notice.onSingleClick {
            // Without a token, login opens instead of the notices screen.
            if(NetSource.token.isEmpty()){
                startActivity<LoginMainActivity>()
                return@onSingleClick
            }
            // The type of the first stored NoticeItemData row picks the notice_type extra; 0 when
            // there are none.
            val findFirst = NoticeItemData().queryFirst()
            val type = findFirst?.type ?: 0
            startActivity<NoticesActivity>("notice_type" to type)
        }
        val arrivedActivity = activity as MagicBaseActivity
        // Both notice events redraw the badge on the main thread; errors are only logged, and each
        // subscription is added to the host activity's list.
        MagicBus.toObserverable(ActionNoticeArrived::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    refreshNoticeBarLocal()
                }) { throwable -> NLog.e("onAction_", throwable.message + "——【原因】——" + throwable.cause) }
                .addInList(arrivedActivity.subscriptionList)

        val openedActivity = activity as MagicBaseActivity
        MagicBus.toObserverable(ActionNoticeOpened::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    refreshNoticeBarLocal()
                }) { throwable -> NLog.e("onAction_", throwable.message + "——【原因】——" + throwable.cause) }
                .addInList(openedActivity.subscriptionList)
    }
    private fun refreshNoticeBarLocal() {
        // Hides the badge only when the notice count's text is exactly "0".
        icon_new.visibility = if (state.notices.number.toString() == "0") View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColorChange(action: ActionChangeViewPager) {
        // The header is repainted only while the first page is showing; on other pages the colour
        // is stored and applied on the next tab selection.
        if (view_pager_recommend.currentItem == 0) {
            title_view.setBackgroundColor(action.color)
            tv_care_select.setBackgroundColor(action.color)
            ll_top.setBackgroundColor(action.color)
            bgColor = action.color
        } else {
            bgColor = action.color
        }
    }

    // 接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveScrollEvent(action: ActionHomeScroll) {
    }

    /**
     * 显示分类选择弹窗，并切换菜单图标
     */
    private fun showRiskAreaPopupWindow() {
        // location[1] is the menu icon's top in window coordinates; popup height = screenHeight −
        // 79 dp − that top, e.g. 1920 − 237 − 60 = 1623 at density 3.
        val location = IntArray(2)
        image_home_menu.getLocationInWindow(location)

        val menuTop = location[1]

        quotationDescWindow = QuotationDescWindow(context, adapter, adapterLeft, commonX.screenHeight - dip2px(79) - menuTop)
        // Shows the close icon when opening (flag false) and the setup icon otherwise, then flips
        // the flag.
        if (isSHowQuotationDescWindow) {
            image_home_menu.setImageResource(R.mipmap.home_setup)
        } else {
            image_home_menu.setImageResource(R.mipmap.fl_close)
        }
        isSHowQuotationDescWindow = !isSHowQuotationDescWindow

        quotationDescWindow?.run {
            // On dismiss, restores the setup icon and flips the flag back.
            setOnDismissListener{
                image_home_menu.setImageResource(R.mipmap.home_setup)
                isSHowQuotationDescWindow=!isSHowQuotationDescWindow
                val lp=activity?.window?.attributes
                lp?.alpha = 1f
            }
        }
        // Shown anchored to the tab layout with zero offsets.
        quotationDescWindow?.showPopupWindow(tab_layout_recommend, 0, 0)
    }

    //分类切换
    val function = { item: CategorieData.Item ->
        startActivity<TypeActivity>("classify" to item.id,"name" to item.name,"cid" to categorie?.id)
    }

    //分类切换
    val functionLeft: (Int) -> Unit = { position: Int ->
        listTop.forEach {
            // Clears every flag before marking the tapped position, so only that category stays
            // selected; position must be a valid index into listTop.
            it.select = false
        }
        listTop[position].select = true
        adapterLeft?.notifyDataSetChanged()

        categorie = listTop[position]

        quotationDescWindow?.moveToPosition(position)

        adapter?.notifyDataSetChanged()

    }

}
