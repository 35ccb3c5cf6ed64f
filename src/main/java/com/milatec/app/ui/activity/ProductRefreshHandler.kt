/*
 * Handles the similar-products response and, when needed, starts a second request for leader
 * status. A guest response shows the message, opens login with a logout action and finishes
 * non-home activities, then returns before the spinner is stopped. A successful response on the
 * still-current screen replaces list_same with the returned items, refreshes same_adapter and
 * hides the ll_same section when there are no items. The upgrade row is then either shown directly
 * or decided by getLeaderStatus, whose chain runs LeaderStatusStaleScreenGuard, then
 * LeaderStatusAction, with LeaderStatusErrorAction catching the guard's throw or a network error.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.LeaderStatusData
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ProductRefreshHandler<T>(
    private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean,
    val outer: RefreshOtherHandler
) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(responseWrapper.message)
                show()
            }
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                LoginMainActivity::class.java,
                arrayOf("action" to "logout")
            )
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${responseWrapper.data}")
            if (commonX.currentActivity == thisActivity && responseWrapper.data != null) {
                val data = responseWrapper.data!! as ProductData
                // Clearing before addAll keeps the list equal to the latest response rather than
                // appending duplicates across refreshes, and the adapter is notified right after
                // so it does not render a stale size.
                outer.outer.outer.outer.list_same.run {
                    clear()
                    addAll(data.items)
                }
                outer.outer.outer.outer.same_adapter?.notifyDataSetChanged()
                // For example, an empty items list hides ll_same, while three items show it.
                if (data.items.isEmpty()) {
                    outer.outer.rootView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
                } else outer.outer.rootView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
                // Guests always see the upgrade entry; logged-in users only when the server allows it
                if (NetSource.token.isEmpty()) {
                    outer.outer.outer.outer.llUpgrade?.visibility = View.VISIBLE
                } else {
                    // The request runs on the io scheduler and is handled on the main thread, and
                    // its subscription is added to the activity's subscriptionList.
                    outer.outer.outer.outer.api.getLeaderStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(LeaderStatusStaleScreenGuard(outer.outer.outer.outer, true, this))
                        .subscribe(
                            LeaderStatusAction(outer.outer.outer.outer, true, this),
                            LeaderStatusErrorAction<LeaderStatusData>(
                                outer.outer.outer.outer,
                                true,
                                this
                            )
                        ).addInList(outer.outer.outer.outer.subscriptionList)
                }
            }
        } else {
            if (isShowToast)
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(responseWrapper.message)
                    show()
                }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This is also reached on a successful response whose screen is no longer current, so the
        // spinner stops even when no UI was updated.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.rl_container) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
