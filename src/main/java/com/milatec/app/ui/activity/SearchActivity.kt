/*
 * A search screen that loads suggested keywords, keeps a list of recent searches and opens
 * SuperSearchActivity with the chosen keyword and platform type. initView sets the starting type
 * from the intent, then fetches portal data on an IO thread and shows the keywords as tags on the
 * main thread. onResume rebuilds the recent-search tags from shared state. Every search path ends
 * in toSearch, which stores the keyword, moves it to the front of the recent list and starts the
 * result screen with the current searchType.
 */
package com.milatec.app.ui.activity

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk21.coroutines.onKey
import org.jetbrains.anko.sdk21.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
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

// 搜索页面
class SearchActivity(override var content_layout_id: Int = R.layout.activity_search) : BaseActivity() {
    /**
     * Read lazily from the intent extra "searchType", falling back to SEARCH_TYPE_TAOBAO when the
     * extra is absent.
     */
    val originType by lazy { intent.getIntExtra("searchType",CommonData.SEARCH_TYPE_TAOBAO) }
    /**
     * In this code it is written only by refreshSearchType, so the highlighted tab and the type
     * sent to SuperSearchActivity stay in step.
     */
    var searchType = CommonData.SEARCH_TYPE_TAOBAO
    override fun initView() {
        super.initView()
        // Runs before the request, so the tab highlight matches the intent even while data is
        // loading or if the request fails.
        refreshSearchType(originType)
        // An empty token selects the V2 portal call; otherwise the plain portal call is used.
        val fly = if (NetSource.token.isEmpty()){
            api.getSearchPortalDataV2()
        }else{
            api.getSearchPortalData()
        }
        val thisActivity: MagicBaseActivity = this
        showProgressDialog()
        val subscription = fly
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs on the main thread after observeOn. If another activity is in front
                    // when the response arrives, the throw sends control to the error handler
                    // instead of the success handler.
                    if (commonX.currentActivity != this){
                        Log.e("currentActivity",commonX.currentActivity.toString())
                        Log.e("thisActivity",this.toString())
                        // This message must match the string checked in the error handler, which
                        // uses it to skip the toast.
                        throw  Throwable("当前界面已改变")
                    }
                }
                .subscribe({ response ->
                    if (response.is_guest) {
                        ToastUtil.toast(response.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<LoginMainActivity>()
                        if (thisActivity !is HomeActivity){
                            thisActivity.finish()

                        }
                        return@subscribe
                    }
                    if (response.status) {
                        if (response.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
                        // 页面仍在前台时才刷新界面
                        if (commonX.currentActivity == this && response.data != null){
                            val data = response.data!!
                            // Only the first nine keywords are used; twelve keywords from the
                            // server give nine tags.
                            val tagAdapter = object :TagAdapter<String>(data.keywords.take(9)){
                                override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                                    var textView = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_tag_search_new,parent,false) as TextView
                                    textView.text = s
                                    // Even positions 0, 2, 4 and so on get the highlighted
                                    // background and red text, while odd positions keep the layout
                                    // defaults. With nine tags, five are highlighted.
                                    if (position % 2 == 0){
                                        textView.background = ContextCompat.getDrawable(this@SearchActivity,R.drawable.bg_tag_search)
                                        textView.setTextColor(Color.parseColor("#ED151C"))
                                    }
                                    return textView
                                }
                                override fun onSelected(position: Int, view: View?) {
                                    super.onSelected(position, view)
                                    // Tapping a tag searches its text at once, without going
                                    // through the edit field.
                                    toSearch(this.getItem(position))

                                }
                            }
                            flow_layout_search.setAdapter(tagAdapter)

                            // Focus and the soft keyboard are requested 200 ms after the tags are
                            // set, and only when the data was shown.
                            edit.postDelayed({
                                edit.requestFocus()
                                this.inputMethodManager.showSoftInput(edit,0)
                            },200)
                        }

                    }else{
                        ToastUtil.toast(response.message,this)
                    }
                    // Both the success and error handlers post an event, stop the refresh spinner
                    // and dismiss both progress views. The safe cast means nothing happens when
                    // smart_root is missing or is not a SwipeRefreshLayout.
                    MagicBus.post(ActionStopRefresh())
                    (this@SearchActivity.findViewById<View>(R.id.smart_root) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    ProgressView.dismissProgress()

                }, error@{ e ->
                    MagicBus.post(ActionHttpError())
                    (this@SearchActivity.findViewById<View>(R.id.smart_root) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    dismissProgressDialog()
                    if (e.message == "当前界面已改变") return@error
                    // Falls back to a generic network message when the throwable carries no
                    // message.
                    ToastUtil.toast("${e.message ?: "网络不顺畅，请稍后重试"}", this)
                })

        subscription.addInList(subscriptionList)

    }
    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume, so a keyword added by toSearch before leaving appears when the
        // user comes back.
        refreshRecentSearch()
    }

    fun refreshRecentSearch() {

        // The adapter receives a fresh MutableList copy of the stored keywords, with no limit on
        // count.
        val tagAdapter = object :TagAdapter<String>(state.recentSearchKeywords.toMutableList()){
            override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                var textView = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_tag_flow_layout_search,parent,false) as TextView
                textView.text = t

                return textView
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                toSearch(this.getItem(position))
            }
        }
      flow_layout_recent_search.setAdapter(tagAdapter)

    }

    override fun initEvent() {
        super.initEvent()
        click_back.onSingleClick { finish() }

        image_cancel.onSingleClick {
            edit.setText("")
        }
        click_cancel_recent.onSingleClick {
            // The list is emptied in place and then assigned back to state before the tags are
            // redrawn.
            state.recentSearchKeywords = state.recentSearchKeywords.apply { clear() }
            refreshRecentSearch()
        }

        // The clear icon is visible only while the field holds text.
        edit.textChangedListener {
            onTextChanged { text, start, before, count ->
              image_cancel.visibility =  if (!text.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
        click_search.onSingleClick {
            inputMethodManager.hideSoftInputFromWindow(edit.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
            // An empty field only shows a toast. Whitespace-only text passes this check but is
            // then dropped by toSearch.
            if (edit.text.toString().isEmpty()) {
                ToastUtil.toast("请输入搜索内容", this@SearchActivity)
            }else {
                toSearch(edit.text.toString())
            }
        }
        // Acting only on ACTION_UP keeps one Enter press from starting two searches. Empty text is
        // ignored by toSearch.
        edit.onKey { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP ){
                inputMethodManager.hideSoftInputFromWindow(edit.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
                toSearch(edit.text.toString())
            }
        }
        // The literal codes 10, 11 and 13 match the branches in refreshSearchType.
        tab_tb.onSingleClick {
            refreshSearchType(10)
        }
        tab_pdd.onSingleClick {
            refreshSearchType(11)
        }
        tab_team.onSingleClick {
            refreshSearchType(13)
        }


    }

    fun toSearch(searchKey: String?) {
        // Null or blank keywords are ignored, so nothing is stored or opened.
        if (searchKey.isNullOrBlank()) return
        state.searchKeyword = searchKey
        val searches = state.recentSearchKeywords
        //去重
        if (searches.contains(searchKey)) searches.remove(searchKey)
        searches.add(0,searchKey)
        state.recentSearchKeywords = searches.take(10).toMutableList()
        // The result screen reads the keyword from state.searchKeyword; only the type travels as
        // an extra.
        startActivity<SuperSearchActivity>("searchType" to searchType)
    }

    fun refreshSearchType(type: Int) {
        this.searchType = type
        // Type 10 highlights the first tab and 13 the third. Any other value, including 11,
        // highlights the second tab, while searchType still keeps that value.
        when (type) {
            10 -> {
                findViewById<TextView>(R.id.tv_tb).setTextColor(ContextCompat.getColor(this,R.color.zi))
                findViewById<TextView>(R.id.tv_pdd).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_team).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<View>(R.id.view_tb_team).visibility =View.INVISIBLE
                findViewById<View>(R.id.view_tb).visibility =View.VISIBLE
                findViewById<View>(R.id.view_pdd).visibility =View.INVISIBLE
            }
            13->{
                findViewById<TextView>(R.id.tv_tb).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_pdd).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_team).setTextColor(ContextCompat.getColor(this,R.color.zi))
                findViewById<View>(R.id.view_tb_team).visibility =View.VISIBLE
                findViewById<View>(R.id.view_tb).visibility =View.INVISIBLE
                findViewById<View>(R.id.view_pdd).visibility =View.INVISIBLE
            }
            else -> {
                findViewById<TextView>(R.id.tv_tb).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<TextView>(R.id.tv_pdd).setTextColor(ContextCompat.getColor(this,R.color.zi))
                findViewById<TextView>(R.id.tv_team).setTextColor(ContextCompat.getColor(this,R.color.common_text))
                findViewById<View>(R.id.view_tb_team).visibility =View.INVISIBLE
                findViewById<View>(R.id.view_tb).visibility =View.INVISIBLE
                findViewById<View>(R.id.view_pdd).visibility =View.VISIBLE
            }
        }
    }
}
