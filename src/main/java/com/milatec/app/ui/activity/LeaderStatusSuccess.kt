/*
 * Applies a leader-status response to Commodity2Activity. A guest response shows a toast, records
 * this activity as the login return target and opens LoginMainActivity with a logout action.
 * Otherwise, a successful body sets the team-upgrade URL and shows or hides the upgrade row, and a
 * failed one shows a toast when allowed. Both non-guest paths end by posting ActionStopRefresh and
 * stopping the swipe refresh.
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

class LeaderStatusSuccess<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val commodityActivity: Commodity2Activity) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest branch returns early, so the refresh indicator below is not reset on this
        // path. HomeActivity stays open, while any other screen is finished.
        if (wrapper.`is_guest`) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Updates are skipped if the user has moved to another screen in the meantime.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // The cast assumes this action only handles a LeaderStatusData response. Null data
                // is logged above and skipped here.
                with(wrapper.data!! as LeaderStatusData){
                    commodityActivity.upgradeUrl=this.team_upgrade_url
                    // A true show_team_upgrade makes the row VISIBLE and false makes it GONE. The
                    // ?. skips the update when llUpgrade is null.
                    commodityActivity.llUpgrade?.visibility=when(this.show_team_upgrade){
                        true -> {View.VISIBLE}
                        false ->{View.GONE}
                    }
                }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }

        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)
        }?.let {
            it.isRefreshing = false
        }
    }
}
