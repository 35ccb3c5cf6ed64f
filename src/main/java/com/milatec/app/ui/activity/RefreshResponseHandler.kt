/*
 * Handles the profile response for the settings screen and then ends its refresh state. A guest
 * response shows the message, stores thisActivity in commonX.loginForwardActivity, opens login and
 * returns early. A successful response with data is stored in shared state and rendered into
 * settingActivity's views, followed by getConnections, but only while thisActivity is still
 * current. A failed status only shows the message. Every non-guest path then stops refreshing and
 * dismisses both progress indicators.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle

internal class RefreshResponseHandler<T>(private val thisActivity: MagicBaseActivity, private val settingActivity: SettingActivity) : Action1<ResponseWrapper<out T>> {

    override fun call(data: ResponseWrapper<out T>) {
        if (data.is_guest) {
            ToastUtil.toast(data.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open under the login screen; any other screen is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        } else {
            if (data.status) {
                if (data.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + data.data)
                // A response that arrives after the user left the screen is neither stored nor
                // rendered, so a hidden activity's views are not touched.
                if (commonX.currentActivity == thisActivity && data.data != null) {
                    // Assumes T is UserProfileData; any other payload makes this cast throw.
                    val userProfile = data.data as UserProfileData
                    state.userProfileData = userProfile
                    settingActivity.text_app_version.text = commonX.packageInfo.versionName
                    settingActivity.text_phone.text = userProfile.profile.phone.hidePhoneMiddle()
                    // The auth row shows only when both flags equal 1; for example, enabled 1 with
                    // needed 0 hides it.
                    if (userProfile.taoke.relation_auth_enabled == 1L && userProfile.profile.relation_needed == 1L) {
                        settingActivity.layout_is_auth.visibility = View.VISIBLE
                        // The arrow shows only while relation_id is 0 or less, the same test that
                        // picks the label text below.
                        settingActivity.setting_image_arrow2.visibility = if (userProfile.profile.relation_id <= 0) View.VISIBLE else View.GONE
                        settingActivity.text_is_auth.text = if (userProfile.profile.relation_id > 0) "已授权" else "未授权"
                    } else settingActivity.layout_is_auth.visibility = View.GONE
                    // A notification value of 0 maps to the wxz icon and anything else to xz.
                    val res = if (userProfile.profile.app_notification_enabled == 0L) R.mipmap.fdsz_button_wxz else R.mipmap.fdsz_button_xz
                    settingActivity.image_notice.setImageResource(res)
                    // The tag mirrors the shown icon because toggleNotice picks the next state
                    // from image_notice.tag.
                    settingActivity.image_notice.tag = res
                    settingActivity.getConnections()
                }
            } else {
                ToastUtil.toast(data.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        // Cleanup for every non-guest response: notify listeners, stop the swipe spinner if that
        // layout exists, and close both progress views.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
