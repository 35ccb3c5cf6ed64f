/*
 * Handles a ResponseWrapper for click handler 8, testing is_guest before status. Guests get the
 * message toasted and are sent to LoginMainActivity; a successful response with data updates the
 * notice image from the profile, and any other response toasts its message. Every branch but the
 * guest one then reaches the shared cleanup that stops refreshing and dismisses progress, because
 * the guest branch returns early.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class `SettingActivity$initEvent$$inlined$onSingleClick$8$lambda$2`<T>(
private val  thisActivity: MagicBaseActivity,
private val parent: `SettingActivity$initEvent$$inlined$onSingleClick$8`
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        when {
            wrapper.is_guest -> {
                ToastUtil.toast(wrapper.message,thisActivity)
                // The current activity is stored in commonX before login starts, and it is
                // finished afterwards unless it is a HomeActivity.
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            wrapper.status -> {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Null data only logs and leaves the screen unchanged, as does a response that
                // arrives after another activity became current; both still reach the cleanup
                // below.
                if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                    // data is checked to be non-null in the condition above. A value of
                    // 0L picks fdsz_button_wxz, any other value fdsz_button_xz.
                    val res = if ((wrapper.data!! as UserProfileData).profile.app_notification_enabled == 0L) {
                        R.mipmap.fdsz_button_wxz
                    } else {
                        R.mipmap.fdsz_button_xz
                    }
                    // The image is looked up on parent.outer rather than thisActivity, and its tag
                    // is set to the same resource id, keeping the shown image and the tag in step.
                    parent.outer.findViewById<ImageView>(R.id.image_notice).imageResource = res
                    parent.outer.findViewById<ImageView>(R.id.image_notice).tag = res
                    ToastUtil.toast("设置成功",parent.outer)
                }
            }
            else -> {
                ToastUtil.toast(wrapper.message,thisActivity)
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
