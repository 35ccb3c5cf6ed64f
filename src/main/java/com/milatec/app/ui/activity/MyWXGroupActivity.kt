/*
 * Shows the user's WeChat groups that are activated for posting, in a swipe-to-refresh list with a
 * fixed instruction header. The list loads once from initView and again on each pull-down. Each
 * row can start, pause or delete posting for its group through its own API call. Every request
 * runs on the IO scheduler and delivers on the main thread. A response that arrives after another
 * activity has become commonX.currentActivity is turned into an error whose toast is suppressed. A
 * guest response sends the user to LoginMainActivity.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.WXGroupsRecyclerAdapter
import kotlinx.android.synthetic.main.activity_my_wxgroup.*
import kotlinx.android.synthetic.main.header_recycler_my_wx_groups.view.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The constructor parameter overrides BaseActivity's content_layout_id and defaults it to
 * activity_my_wxgroup.
 */
class MyWXGroupActivity(override var content_layout_id: Int = R.layout.activity_my_wxgroup) : BaseActivity() {

    /**
     * Wires the refresh layout's spinner colours and pull-down listener and attaches the lazily
     * built adapter with a vertical LinearLayoutManager, then starts the first load.
     */
    override fun initView() {
        super.initView()
        setStatusBar(true)
        refresh_layout.let {
            it.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            // Each pull-down runs the same refresh lambda as the first load, so the list is
            // cleared and refilled from the server every time.
            it.setOnRefreshListener {
                refresh()
            }
        }
        recycler_view.run {
            // The this@ qualifier is needed because inside run an unqualified adapter would
            // resolve to the RecyclerView's own adapter property, not the activity's.
            adapter = this@MyWXGroupActivity.adapter
            setLayoutManager(LinearLayoutManager(this@MyWXGroupActivity))
        }
        refresh()
    }

    /**
     * Stored as a lambda property so the row callbacks in adapter can call refresh() after a start
     * or pause succeeds. It shows the spinner and a progress dialog, fetches getMyWXGroupsData,
     * and replaces the adapter contents when this activity is still current.
     */
    val refresh : ()->Unit = {
        with(refresh_layout) {
            isRefreshing = true
            // Reading headerView here inflates it if the adapter has not done so yet. The title
            // has two fixed texts, picked by whether the profile's ws_status equals 1L.
            headerView.text_title.text = if(state.userProfileData.profile.ws_status==1L) "已激活发单的群列表（微信已登录）" else "已激活发单的群列表（微信未登录）"
        }
        is_loading = false
        val observable = api.getMyWXGroupsData()
        val thisActivity: MagicBaseActivity = this
        thisActivity.showProgressDialog()
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // responses arriving after the user has left this screen are turned into an error
                if (commonX.currentActivity != thisActivity) {
                    // Throwing inside doOnNext makes RxJava route the response to the error
                    // callback. That callback recognises the message "当前界面已改变" and skips its
                    // toast.
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // A guest response shows the server message and records this activity as
                // commonX.loginForwardActivity before opening LoginMainActivity. The activity
                // finishes unless it is a HomeActivity. The return skips the cleanup steps below.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity) thisActivity.finish()
                    return@subscribe
                }
                if(it.status){
                    if(it.data==null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——"+it.data)
                    // The list is only touched when this activity is still current. On a null data
                    // the list is cleared and nothing is added, so the user sees an empty list.
                    if(commonX.currentActivity==thisActivity){
                        with(adapter) {
                            clear()
                            it.data?.let { d -> addAll(d.items) }
                        }
                        refresh_layout.isRefreshing = false
                    }
                }else{
                    // A response with status false keeps the current items and only shows the
                    // server's message.
                    ToastUtil.toast(it.message, thisActivity)
                }
                // Shared cleanup for success and for status false: it posts ActionStopRefresh on
                // MagicBus, stops the spinner and dismisses both progress dialogs.
                MagicBus.post(ActionStopRefresh())
                refresh_layout?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
            },{
                // On failure it posts ActionHttpError rather than ActionStopRefresh, then stops
                // the spinner and closes both dialogs.
                MagicBus.post(ActionHttpError())
                refresh_layout?.isRefreshing = false
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                // A null message falls back to the default network text. For example, the
                // stale-screen Throwable carries "当前界面已改变", so no toast is shown for it.
                if(it.message!="当前界面已改变")ToastUtil.toast((it.message?:"网络不顺畅，请稍后重试"), thisActivity)
            }).addInList(thisActivity.subscriptionList)
    }

    /**
     * Inflated once with a null parent and then reused as the adapter's header view. refresh
     * rewrites its title on every load.
     */
    val headerView by lazy {
        layoutInflater.inflate(R.layout.header_recycler_my_wx_groups, null).apply {
            text_1.text = SpannableStringBuilder("登录微信之后在需要发单的群（必须是该群管理员或群主）里,输入相关指令并发送;可以控制群是否参与发单（只需输入一次）请勿重复输入").apply {
                // The span bounds are character offsets into the literal above, with an exclusive
                // end. Editing that text moves what gets coloured unless these offsets are changed
                // to match.
                setSpan(ForegroundColorSpan(Color.parseColor("#FFF01C47")), 14, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#FFF01C47")), 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }


    /**
     * Built lazily on first access from initView or refresh. It takes two callbacks: the first
     * toggles posting for a row, the second deletes it.
     */
    val adapter: WXGroupsRecyclerAdapter by lazy {
        // The toggle callback picks its request from the row's label. If the label contains "继续"
        // it calls startShareWXGroup; otherwise it calls pauseShareWXGroup. Both send the row's id
        // as a string.
        WXGroupsRecyclerAdapter(this, { textView, data ->
            if(textView.text.contains("继续")) {
                val observable = api.startShareWXGroup(data.id.toString())
                // Here this is the activity, because the lambda is written inside the activity and
                // no other receiver is in scope. That makes it the instance checked against
                // commonX.currentActivity.
                val thisActivity: BaseActivity = this
                thisActivity.showProgressDialog()
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // responses arriving after the user has left this screen are turned into an error
                        if (commonX.currentActivity != thisActivity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", thisActivity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<LoginMainActivity>()
                            if (thisActivity !is HomeActivity) thisActivity.finish()
                            return@subscribe
                        }
                        if(it.status) {
                            if(it.data==null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——"+it.data)
                            // A successful start reloads the whole list rather than editing the
                            // row, so the row's label and state come from the server.
                            if(commonX.currentActivity==thisActivity)refresh()
                        } else {
                            // On status false the toast is suppressed when the activity is a
                            // SuperSearchActivity in search mode or when no_toast is set. no_toast
                            // is then reset, so it silences only one message.
                            if((thisActivity is SuperSearchActivity&&state.isSearch)||thisActivity.no_toast){
                                thisActivity.no_toast = false
                            }else{
                                ToastUtil.toast(it.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()
                        MagicBus.post(ActionStopRefresh())
                        thisActivity.dismissProgressDialog()
                        refresh_layout?.isRefreshing = false
                    }, {
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        if(it.message!="当前界面已改变")ToastUtil.toast((it.message?:"网络不顺畅，请稍后重试"), thisActivity)
                        refresh_layout?.isRefreshing = false
                    }).addInList(thisActivity.subscriptionList)
            } else {
                // Pause follows the same flow as start: identical stale-screen check, guest
                // redirect, refresh on success and cleanup. Only the endpoint differs.
                val observable = api.pauseShareWXGroup(data.id.toString())
                val thisActivity: BaseActivity = this
                thisActivity.showProgressDialog()
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // responses arriving after the user has left this screen are turned into an error
                        if (commonX.currentActivity != thisActivity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", thisActivity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<LoginMainActivity>()
                            if (thisActivity !is HomeActivity) thisActivity.finish()
                            return@subscribe
                        }
                        if(it.status) {
                            if(it.data==null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——"+it.data)
                            // As with start, a successful pause reloads the list through refresh
                            // instead of changing the single row.
                            if(commonX.currentActivity==thisActivity)refresh()
                        } else {
                            if((thisActivity is SuperSearchActivity&&state.isSearch)||thisActivity.no_toast){
                                thisActivity.no_toast = false
                            }else{
                                ToastUtil.toast(it.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()
                        MagicBus.post(ActionStopRefresh())
                        thisActivity.dismissProgressDialog()
                        refresh_layout?.isRefreshing = false
                    }, {
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        if(it.message!="当前界面已改变")ToastUtil.toast((it.message?:"网络不顺畅，请稍后重试"), thisActivity)
                        refresh_layout?.isRefreshing = false
                    }).addInList(thisActivity.subscriptionList)
            }
        }, { data->
            // 删除
            alert {
                // Deletion asks for confirmation first. Only the positive button sends a request;
                // the negative button just closes the dialog.
                title =  "是否删除发单？"
                positiveButton("是") {
                    val observable = api.cancelShareWXGroup(data.id.toString())
                    // The qualified this@MyWXGroupActivity is required here because inside the
                    // alert builder's lambdas this refers to the builder, not the activity.
                    val thisActivity: BaseActivity = this@MyWXGroupActivity
                    thisActivity.showProgressDialog()
                    observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // responses arriving after the user has left this screen are turned into an error
                            if (commonX.currentActivity != thisActivity) {
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", thisActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<LoginMainActivity>()
                                if (thisActivity !is HomeActivity) thisActivity.finish()
                                return@subscribe
                            }
                            if(it.status) {
                                if(it.data==null) NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——"+it.data)
                                if(commonX.currentActivity==thisActivity){
                                    // Unlike start and pause, a successful delete removes the item
                                    // from the adapter locally, with no reload, and then confirms
                                    // with a toast.
                                    this@MyWXGroupActivity.adapter.remove(data)
                                    ToastUtil.toast("删除成功", this@MyWXGroupActivity)
                                }
                            } else {
                                if((thisActivity is SuperSearchActivity&&state.isSearch)||thisActivity.no_toast){
                                    thisActivity.no_toast = false
                                }else{
                                    ToastUtil.toast(it.message, thisActivity)
                                }
                            }
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            thisActivity.dismissProgressDialog()
                            refresh_layout?.isRefreshing = false
                        }, {
                            ProgressView.dismissProgress()
                            thisActivity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            if(it.message!="当前界面已改变")ToastUtil.toast((it.message?:"网络不顺畅，请稍后重试"), thisActivity)
                            refresh_layout?.isRefreshing = false
                        }).addInList(thisActivity.subscriptionList)
                }
                negativeButton("否") {
                }
            }.show()
        }).apply {
            // The header always returns the same headerView instance from onCreateView. onBindView
            // is left empty because the header content is set when it is inflated and when refresh
            // runs.
            this.addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onBindView(headerView: View?) {
                }
                override fun onCreateView(parent: ViewGroup?): View { return this@MyWXGroupActivity.headerView }})
            // Sets the layout shown as the "no more" footer by the EasyRecyclerView adapter.
            setNoMore(R.layout.no_more)
        }
    }
}
