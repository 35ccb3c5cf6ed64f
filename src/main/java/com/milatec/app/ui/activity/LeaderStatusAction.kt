/*
 * Handles a leader-status response for the product screen chain. A guest response shows the server
 * message, opens the login screen with a logout action and finishes the activity unless it is the
 * home screen. A successful response on the still-current screen stores the team upgrade URL and
 * toggles the upgrade row on the object reached through the outer chain. Every non-guest outcome
 * ends by posting ActionStopRefresh and stopping the rl_container spinner.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.LeaderStatusData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LeaderStatusAction<T>(
    private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean,
    private val outer: ProductRefreshHandler<*>
) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(responseWrapper.message)
                show()
            }
            // Stored in shared state before login starts; the guest path returns early, so the
            // refresh spinner is not stopped here.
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
            // The current-activity check skips UI updates once the user has navigated away, and a
            // null payload is only logged above.
            if (commonX.currentActivity == thisActivity && responseWrapper.data != null) {
                val data = responseWrapper.data!! as LeaderStatusData
                outer.outer.outer.outer.outer.upgradeUrl = data.team_upgrade_url
                outer.outer.outer.outer.outer.llUpgrade?.visibility =
                    if (data.show_team_upgrade) View.VISIBLE else View.GONE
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
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.rl_container) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
