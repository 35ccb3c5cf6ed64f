/*
 * Rx success callback for the app-update check on the settings screen. A guest response sends the
 * user to login and returns early. A successful response stores the update info on SettingActivity
 * and shows or hides the new-version badge. A failed response toasts the server message. Except on
 * the guest path, the callback ends by stopping the refresh spinner and progress dialogs.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.IsUpdateAppData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CheckUpdateResultHandler<T>(private val thisActivity: MagicBaseActivity, private val settingActivity: SettingActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(response:ResponseWrapper<out T>) {
        // Remembers this activity in loginForwardActivity; HomeActivity stays open and any other
        // activity finishes. The early return skips the spinner cleanup at the end.
        if (response.is_guest) {//是否重新登录
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else {//向下执行
            if (response.status) {
                // A null data is only logged; the cast below then yields null and nothing is
                // stored.
                if (response.data == null)//判断数据是否成功解析
                    NLog.e("okhttp:data is null")

                NLog.e("okhttp_sucess", "已成功解析data——" + response.data)

                val data = response.data as? IsUpdateAppData
                // Fields and the badge are touched only while this activity is still in front, so
                // a late response leaves the screen alone.
                if (commonX.currentActivity == thisActivity && data != null) {
                    settingActivity.isUpdateData=data
                    settingActivity.download_url = data.download_url
                    settingActivity.isUpdate = data.is_new

                    if (settingActivity.isUpdate) {
                        settingActivity.findViewById<TextView>(R.id.new_icon).visibility = View.VISIBLE
                    } else {
                        settingActivity.findViewById<TextView>(R.id.new_icon).visibility = View.INVISIBLE
                    }
                }
            } else {

                ToastUtil.toast(response.message, thisActivity)//显示错误信息
                if (commonX.currentActivity == thisActivity) {

                }
            }
        }
        // Runs for both success and failure responses, so the spinner never stays on after a
        // non-guest reply.
        MagicBus.post(ActionStopRefresh())//停止工作指示器,SwipeRefreshLayout
        (thisActivity.findViewById<View>(R.id.setting_auto_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()

    }
}
