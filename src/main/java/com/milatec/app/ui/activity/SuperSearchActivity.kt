/*
 * Hosts a tabbed search screen: a keyword field and search button above a pager whose tabs come
 * from SuperSearchPagerAdapter. A search, by button or by the Enter key, stores the keyword in
 * state.searchKeyword and posts ActionSuperSearch on EventBus, so the event carries no keyword and
 * receivers must read the shared state. The starting tab comes from the searchType extra, and
 * currentIndex tracks the selected tab to choose the pushEvent name. initView registers the
 * activity on EventBus and onDestroy unregisters it; while registered, an ActionHideEdit event
 * closes the keyboard.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.example.lib_base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHideEdit
import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.actions.ActionSuperSearch
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.SuperSearchPagerAdapter
import kotlinx.android.synthetic.main.activity_super_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onKey
import rx.android.schedulers.AndroidSchedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SuperSearchActivity(override var content_layout_id:Int=R.layout.activity_super_search):BaseActivity() {

    /**
     * Selected tab index; initUI sets it from originType, the tab listener updates it, and the
     * search button reads it.
     */
    var currentIndex = 0

    /**
     * Lazy, so the extra is read once on first use and kept afterwards; a missing extra gives
     * CommonData.SEARCH_TYPE_TAOBAO.
     */
    val originType:Int by lazy {
        intent.getIntExtra("searchType",CommonData.SEARCH_TYPE_TAOBAO)
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Each ActionSearchThenSuperSearch on MagicBus reruns initView on the main thread; the
        // subscription is kept in subscriptionList.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                initView()
            }, { e -> NLog.e("onAction_", e.message + "——【原因】——" + e.cause) })
            .addInList(subscriptionList)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rebuilds the pager and tab choice, but originType keeps its first lazily read value
        // rather than reading this intent.
        initUI()
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // ADJUST_PAN pans the window instead of resizing it, and STATE_ALWAYS_HIDDEN keeps the
        // keyboard closed when the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        initUI()
    }

    private fun initUI() {
        edit.setText(state.searchKeyword)

        // A new adapter is made on each call, replacing the pages shown before.
        view_pager.adapter = SuperSearchPagerAdapter(supportFragmentManager)
        tab_layout.setupWithViewPager(view_pager)

        // For example originType 10 selects tab 1; any value other than 13 or 10 selects tab 2.
        currentIndex = when(originType){
            13->0
            10->1
            else -> 2
        }
        tab_layout.getTabAt(currentIndex)?.select()
    }

    override fun initEvent() {
        super.initEvent()
        click_search.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_search.id
                ViewX.touchTime = System.currentTimeMillis()
                if (edit.text.toString().isEmpty()) {
                    ToastUtil.toast("请输入搜索内容", this@SuperSearchActivity)
                } else {
                    // Only tabs 1 and 2 push an event here; tab 0 pushes none.
                    if(currentIndex==1) pushEvent("search_tb")
                    else if(currentIndex==2) pushEvent("search_pdd")

                    // Stored before posting, because receivers of ActionSuperSearch read the
                    // keyword from state.
                    state.searchKeyword = edit.text.toString()
                    title_view.setExpanded(true)
                    EventBus.getDefault().post(ActionSuperSearch())
                }
            }
        }
        // Key code 66 is Enter on Android; unlike the button, this path has no click debounce and
        // no message for empty input.
        edit.onKey { v, keyCode, event ->
            if (keyCode == 66 && event != null) {  //搜索事件
                // Acting only on ACTION_UP keeps one press from searching twice, once on down and
                // once on up.
                if (event.action == KeyEvent.ACTION_UP) {
                    inputMethodManager.hideSoftInputFromWindow(edit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    val key = edit.text.toString()
                    if (key.isNotEmpty()) {
                        state.searchKeyword = key
                        EventBus.getDefault().post(ActionSuperSearch())
                    }
                }
            }
        }

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(p0: TabLayout.Tab?) {}

            // Tab 0 pushes search_tb and tab 1 search_pdd; tab 2 only updates currentIndex.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                if (p0!=null){
                    val index = p0.position
                    currentIndex = index
                    when(index){
                        0-> pushEvent("search_tb")
                        1-> pushEvent("search_pdd")
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread while registered, closing the keyboard tied to the search field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideEditBoard(action: ActionHideEdit) {
        inputMethodManager.hideSoftInputFromWindow(edit.windowToken, 0)
    }
}
