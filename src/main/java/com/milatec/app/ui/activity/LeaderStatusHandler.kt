/*
 * Handles a parsed leader-status response by trying three cases in order: guest session, success,
 * then other failure. A guest gets a toast and this activity is stored as
 * commonX.loginForwardActivity. LoginMainActivity is then opened with action logout, and this
 * screen is finished unless it is HomeActivity. For non-guest responses the handler ends by
 * posting ActionStopRefresh and stopping the swipe-refresh spinner.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.LeaderStatusData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LeaderStatusHandler<T>(private val thisActivity: MagicBaseActivity,
                             private val isShowToast: kotlin.Boolean,
                             private val commodityActivity: CommodityActivity?) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        when {
            // is_guest is checked first, so a guest response never reaches the success branch even
            // if status is true. It also returns before the refresh cleanup below.
            t.is_guest -> {
                ToastUtil.toast(t.message,thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                if(thisActivity !is HomeActivity) thisActivity.finish()
                return
            }
            t.status -> {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // The second currentActivity check skips UI updates if the user has left this
                // screen, and null data only gets logged.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    // The cast relies on leaderSuccessAction fixing T as LeaderStatusData.
                    val data = t.data!! as LeaderStatusData
                    commodityActivity!!.upgradeUrl = data.team_upgrade_url
                    // show_team_upgrade true makes llUpgrade VISIBLE and false makes it GONE; a
                    // null llUpgrade is skipped.
                    commodityActivity.llUpgrade?.visibility = if (data.show_team_upgrade)View.VISIBLE else View.GONE
                }
            }
            else -> {
                if (isShowToast)
                    ToastUtil.toast(t.message,thisActivity)
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

}

// CommodityActivity.getLeaderStatus: the result.
internal fun leaderSuccessAction(thisActivity: MagicBaseActivity, isShowToast: Boolean, commodityActivity: CommodityActivity) =
    LeaderStatusHandler<LeaderStatusData>(thisActivity, isShowToast, commodityActivity)
