/*
 * Shows a screen of category tabs over a ViewPager, plus shortcut buttons that open web pages or a
 * ranking list. initView links the pager to the tabs and calls getTypeList. getTypeList fills the
 * category list from a locally cached JSON string, or fetches it when the cache is empty and then
 * caches it. Either path then calls getPddActivity, which fetches link data into pddUrlData only
 * when a login token exists. The click handlers read pddUrlData when tapped, so until that request
 * succeeds they use a default PddActivityData. Both requests drop a response that arrives while
 * another activity is current.
 */
package com.milatec.app.ui.pdd.activity

import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.LocalSpUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CategorieData.Categorie
import com.milatec.app.data_transfer_object.PddActivityData
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CompilationActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SearchActivity
import com.milatec.app.ui.pdd.adapter.PddHomeViewPagerAdapter
import com.milatec.app.util.JsonUtil

import kotlinx.android.synthetic.main.activity_pdd_home.*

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

/**
 * The layout id is a constructor parameter with a default value, handed to BaseActivity through
 * the overridden property.
 */
class PddHomeActivity(override var content_layout_id:Int= R.layout.activity_pdd_home) : BaseActivity() {

    /**
     * getTypeList never replaces this list object; it clears and refills it, then notifies the
     * adapter that was built with it.
     */
    val listTop= mutableListOf<Categorie>()
    /**
     * Built when the field is initialised, using this activity's supportFragmentManager.
     */
    var homePagerAadpter=PddHomeViewPagerAdapter(listTop,supportFragmentManager)
    /**
     * Holds default values until getPddActivity stores a successful response here.
     */
    var pddUrlData=PddActivityData()
    override fun initView() {
        super.initView()
        pushEvent("Channel_pdd")
        setStatusBar(true)
        with(view_pager_recommend){
            // Keeps up to five pages on each side of the current one alive.
            offscreenPageLimit =5
            adapter=homePagerAadpter
        }
       (tab_layout_recommend as TabLayout).setupWithViewPager(view_pager_recommend)
        getTypeList()

    }
    override fun initEvent() {
        super.initEvent()
        image_back.onSingleClick {
            finish()
        }
        tv_care_select.onSingleClick {
            // Jumps back to the first tab, the same category that getTypeList marks as selected.
            tab_layout_recommend.getTabAt(0)?.select()
        }
        image_search.onSingleClick {
            startActivity<SearchActivity>("searchType" to CommonData.SEARCH_TYPE_PDD)
        }
        ll_red.onSingleClick{
            pushEvent("pdd_hongbao")
            // The url and desc are read from pddUrlData at tap time, so a tap before
            // getPddActivity succeeds passes the default values.
            goToActivity(pddUrlData.red.url,pddUrlData.red.desc,"pdd_red",R.mipmap.pdd_red_bg)
        }
        ll_dish.onSingleClick{
            pushEvent("pdd_zhuanpan")
            goToActivity(pddUrlData.dish.url,pddUrlData.dish.desc,"pdd_dish",R.mipmap.pdd_dish_bg)
        }
        ll_shave.onSingleClick{
            pushEvent("pdd_guaguale")
             goToActivity(pddUrlData.shave.url,pddUrlData.shave.desc,"pdd_shave",R.mipmap.pdd_shave_bg)
        }
        ll_rank.onSingleClick{
            pushEvent("pdd_baokuan")
            startActivity<CompilationActivity>("color" to getString(R.string.color_pdd_rank),
                "type" to "pddRank", "title" to getString(R.string.title_pdd_rank))
        }
    }
    private fun getTypeList(){
        // A non-empty cached string skips the network entirely, and this path never refreshes the
        // cache.
        if(!TextUtils.isEmpty(LocalSpUtil.getString(state.category_name_sp_pdd))){
            val str= LocalSpUtil.getString(state.category_name_sp_pdd)
            val list= JsonUtil.parseArray(str,Categorie::class.java)
            listTop.clear()
            listTop.addAll(list)
            // Marks the first category as selected; an empty list leaves nothing selected.
            if(listTop.isNotEmpty())  listTop[0].select=true
            homePagerAadpter.notifyDataSetChanged()
            getPddActivity()
        }else{
            // Typed as MagicBaseActivity so it can be compared with commonX.currentActivity and
            // used for the dialog, toast and finish calls.
            val thisActivity: MagicBaseActivity = this
            thisActivity.showProgressDialog()
            api.getPddCategories().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Drop the response when the user has already left this screen
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        // Throwing sends the flow to the error handler, which recognises this
                        // exact message and skips the toast.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ wrapper ->
                if (wrapper.is_guest) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    startActivity<LoginMainActivity>()
                    // Closes this screen unless it is a HomeActivity.
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                    return@subscribe
                }
                if (wrapper.status) {
                    if (wrapper.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                    // Only a response with data that arrives while this screen is current refills
                    // the tabs and overwrites the cache with the new categories as JSON.
                    if (commonX.currentActivity == this@PddHomeActivity && wrapper.data != null) {
                        val data = wrapper.data!!
                        listTop.clear()
                        listTop.addAll(data.categories)
                        if(listTop.isNotEmpty())  listTop[0].select=true
                        homePagerAadpter.notifyDataSetChanged()
                        LocalSpUtil.saveString(state.category_name_sp_pdd, JsonUtil.parseObjToString(data.categories))
                        getPddActivity()
                    } else if (commonX.currentActivity == this@PddHomeActivity) getPddActivity()
                }else  {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    if (commonX.currentActivity == this@PddHomeActivity) {
                        getPddActivity()
                    }
                }
                // Ends every kind of loading indicator: the bus event, the swipe spinner, the
                // dialog and the global progress view.
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.swipe_pdd_home) as? SwipeRefreshLayout)?.isRefreshing =false
                dismissProgressDialog()
                ProgressView.dismissProgress()
            },{
                // Any error, including the one thrown above, posts an error event and clears the
                // same indicators.
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.swipe_pdd_home) as? SwipeRefreshLayout)?.isRefreshing =false
                ProgressView.dismissProgress()
                dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    // Falls back to a fixed message when the throwable has none.
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
            }).apply { addInList(subscriptionList)}
        }
    }
    private fun getPddActivity(){
        // Without a token nothing is requested, so pddUrlData keeps its default values.
        if(NetSource.token.isNotEmpty()){
            val thisActivity: MagicBaseActivity = this
            thisActivity.showProgressDialog()
            api.getPddActivities().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Drop the response when the user has already left this screen
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ wrapper ->
                if (wrapper.is_guest) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                    return@subscribe
                }
                if (wrapper.status) {
                    if (wrapper.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                    if (commonX.currentActivity == this@PddHomeActivity && wrapper.data != null) {
                        val data = wrapper.data!!
                        // The whole object is replaced, so all three shortcut buttons see the new
                        // links together.
                        pddUrlData=data
                    }
                }else  {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    if (commonX.currentActivity == this@PddHomeActivity) {

                    }
                }
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.swipe_pdd_home) as? SwipeRefreshLayout)?.isRefreshing =false
                dismissProgressDialog()
                ProgressView.dismissProgress()
            },{
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.swipe_pdd_home) as? SwipeRefreshLayout)?.isRefreshing =false
                ProgressView.dismissProgress()
                dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
            }).apply { addInList(subscriptionList)}
        }
    }
    private fun goToActivity(url:String,desc:String,shareType:String,resId:Int){
        // Without a token, the user is sent to login instead of the web page.
        if(NetSource.token.isEmpty()) startActivity<LoginMainActivity>()
        else{
            // The url is passed through the shared state object, not as an intent extra like desc,
            // shareType and resId.
            state.url=url
            startActivity<PddWebviewActivity>("desc" to desc,"shareType" to shareType,"resId" to resId)
        }
    }
}
