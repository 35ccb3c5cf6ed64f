/*
 * Handles the product list response. It rebuilds the fragment's recycler adapter and goodList from
 * the items, inserting a keyword card when keywords exist, and saves next. It then chains the
 * portal request through RefreshResultGuardAction, RefreshSuccessAction and
 * RefreshSubscribeErrorHandler. The fragment is reached as parent.parent.parent, via
 * RefreshAction2 and RefreshHandler. Guest responses go to login and skip the spinner reset.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshAction2Success<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, val parent: RefreshAction2<*>):Action1<com.milatec.app.source.ResponseWrapper<out T>>{
    override fun call(t: com.milatec.app.source.ResponseWrapper<out T>) {
        if (t.is_guest) {
            thisActivity.toast(t.message)
            commonX.loginForwardActivity = this.thisActivity
            // Unlike RefreshAction2, this opens the login screen with an action extra of logout.
            this.thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if ((this.thisActivity is HomeActivity).not()) {
                this.thisActivity.finish()
            }
        } else {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${t.data}")

                // Nothing is rebuilt unless the user is still on thisActivity and data is
                // non-null.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    run {

                        val bean:com.milatec.app.data_transfer_object.ProductData= t.data!! as com.milatec.app.data_transfer_object.ProductData

                        val recyclerAdapter = this.parent.parent.parent.superSearchRecyclerAdapter
                        // The adapter is emptied before it is refilled, so a refresh replaces the
                        // list rather than appending to it.
                        recyclerAdapter.clear()
                        if (this.parent.parent.parent.keyWordList.isNotEmpty()){
                            // Example: 3 items puts the card at index 3, giving 4 entries in all;
                            // 10 items puts it at index 6, giving 11; 0 items adds no card.
                            val size = bean.items.size
                            // Keyword card goes at the end of short lists, otherwise after the sixth item
                            if (size in 1..6){
                                bean.items.add(com.milatec.app.data_transfer_object.CommonProductData().apply {
                                    showKeyWords=true
                                    keywords.clear()
                                    keywords.addAll(parent.parent.parent.keyWordList)
                                })
                            }else if (bean.items.size>6){
                                bean.items.add(6,
                                        com.milatec.app.data_transfer_object.CommonProductData().apply {
                                            showKeyWords=true
                                            keywords.clear()
                                            keywords.addAll(parent.parent.parent.keyWordList)
                                        })
                            }
                        }

                        recyclerAdapter.addAll(bean.items)

                        parent.parent.parent.next=bean.next
                        parent.parent.parent.goodList.clear()
                        // bean.items was changed in place above, so goodList also holds the
                        // keyword card when one was inserted.
                        parent.parent.parent.goodList.addAll(bean.items)
                        val observable: Observable<com.milatec.app.source.ResponseWrapper<com.milatec.app.data_transfer_object.PortalData>> = parent.parent.parent.api.getPortal()
                            // Like the product request, the portal request runs on io and delivers
                            // on the main thread. Each response passes through a doOnNext guard
                            // before the success action.
                            val onRefresh = parent.parent.parent.requireActivity() as MagicBaseActivity
                            val subscription: Subscription = observable
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(RefreshResultGuardAction(onRefresh, true, this))
                                    .subscribe(RefreshSuccessAction(onRefresh, true, this), RefreshSubscribeErrorHandler<Any>(onRefresh, true, this))
                            subscription.addInList(onRefresh.subscriptionList)


                    }
                }

            } else {
                // A failed status toasts the server message only when isShowToast is set.
                if (isShowToast) {
                    thisActivity.toast(t.message)
                }
                if (commonX.currentActivity == thisActivity) {
                    run {
                    }
                }
            }
            // ActionStopRefresh and the spinner reset run for both status outcomes. Unlike
            // RefreshAction2, no progress dialog or ProgressView is dismissed here.
            run {
                MagicBus.post(ActionStopRefresh())
                val findViewById: SwipeRefreshLayout? = this.thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
                findViewById?.isRefreshing = false
            }

        }

    }
}
