/*
 * Handles the leader-status reply requested by RefreshResponseAction. A guest is sent to login, a
 * successful reply sets the upgrade link and shows or hides the upgrade row, and a failed one
 * toasts its message. Every non-guest path then posts ActionStopRefresh and stops the activity's
 * swipe spinner.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.LeaderStatusData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class LeaderStatusResponseAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshResponseAction<*>) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            thisActivity.toast(t.message)
            // Records which activity forwarded to login before LoginMainActivity opens with
            // action=logout; HomeActivity stays open beneath it, and any other activity finishes.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the stop-refresh event and spinner reset at the end.
            return
        } else if (t.status) {
            if (t.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            if (commonX.currentActivity == thisActivity && t.data != null) {
                // The data must be LeaderStatusData; the four outer() hops go back through
                // RefreshResponseAction and its handler to the same activity that
                // RefreshResponseAction passed in as thisActivity.
                val leaderStatusData = t.data!! as LeaderStatusData
                outer.outer().outer().outer().outer().upgradeUrl = leaderStatusData.team_upgrade_url
                outer.outer().outer().outer().outer().llUpgrade?.visibility = if (leaderStatusData.show_team_upgrade) View.VISIBLE else View.GONE
            }
        }
        else {//非游客权限，且没有返回数据时
            if (isShowToast) thisActivity.toast(t.message)//弹出返回的错误信息
            if (commonX.currentActivity == thisActivity) {}
        }
        MagicBus.post(ActionStopRefresh())
        val swipeRef = thisActivity.findViewById<View>(R.id.swipeRefresh)
        (swipeRef as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
