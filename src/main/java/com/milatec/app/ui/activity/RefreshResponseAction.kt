/*
 * Success callback for a refresh request that loads similar products. A guest is toasted and sent
 * to login. A successful reply with data, on the still-current activity, refills listSame,
 * refreshes sameAdapter and toggles the ll_same section, then either shows the upgrade row at once
 * or chains a leader-status request. A failed reply toasts the returned message. Every non-guest
 * path ends by posting ActionStopRefresh and clearing the swipe spinner.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//检查是否为游客，以及当前界面是否被改变
internal class RefreshResponseAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshHandler) : Action1<ResponseWrapper<T>> {

    /**
     * Exposes the handler so LeaderStatusResponseAction can walk back up the outer() chain to the
     * activity.
     */
    fun outer() = outer

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            thisActivity.toast(t.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returns before the stop-refresh event and spinner reset at the end.
            return
        } else if (t.status){
            // Null data is logged here, and the view update below is skipped for it.
            if(t.data == null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            if (commonX.currentActivity == thisActivity && t.data != null) {
                // The data must be ProductData; three outer() hops from the handler reach the
                // activity that owns listSame, sameAdapter and llUpgrade.
                val productData = t.data!! as ProductData
                // Clearing before addAll replaces the contents rather than appending: 5 old items
                // and 3 new ones leave 3.
                outer.outer().outer().outer().listSame.clear()
                outer.outer().outer().outer().listSame.addAll(productData.items)
                val sameAdapter = outer.outer().outer().outer().sameAdapter
                if (sameAdapter != null) {
                    sameAdapter!!.notifyDataSetChanged()
                }

                // An empty items list hides the whole ll_same section instead of showing an empty
                // list.
                if (productData.items.isEmpty()) {
                    outer.outer().applyView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
                } else {
                    outer.outer().applyView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
                }

                // With an empty token the upgrade row is shown without asking the server;
                // otherwise the leader-status reply decides its visibility.
                if (NetSource.token.isEmpty()) {
                    outer.outer().outer().outer().llUpgrade
                            ?.visibility = View.VISIBLE
                } else {
                    val commodityActivity = outer.outer().outer().outer()
                    // Fetched on the IO scheduler and delivered on the main thread;
                    // LeaderStatusPreGuard runs first and throws if the screen changed, and the
                    // subscription is added to the activity's subscriptionList.
                    val subscription = commodityActivity.api.getLeaderStatus()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(LeaderStatusPreGuard(commodityActivity,true,this))
                            .subscribe(LeaderStatusResponseAction(commodityActivity, true, this),
                                    LeaderStatusErrorAction(commodityActivity, true, this))
                    subscription.addInList(commodityActivity.subscriptionList)
                }
            }
        } else {//非游客权限，且没有返回数据时
            if (isShowToast) thisActivity.toast(t.message)//弹出返回的错误信息
            if (commonX.currentActivity == thisActivity) {}
        }
        MagicBus.post(ActionStopRefresh())
        val swipeRef = thisActivity.findViewById<View>(R.id.swipeRefresh)
        (swipeRef as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
