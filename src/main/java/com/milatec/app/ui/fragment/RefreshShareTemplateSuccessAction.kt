/*
 * Handles the share-template response and stores its data on the fragment reached through
 * outer.task. A guest response redirects to login and returns early, so it skips the stop-refresh
 * event and the spinner reset that the list action still performs. A true status stores the data,
 * while a failed status shows the message when isShowToast is set.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.source.APIs
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 分享模板数据刷新线程-成功线程
 *
 * @property thisActivity                              上下文实例
 * @property isShowToast                      是否显示toast
 */
class RefreshShareTemplateSuccessAction
<T : Any?>(
        private val thisActivity: MagicBaseActivity,
        private val isShowToast: Boolean,
        val outer: RefreshListSuccessAction<*>
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // This follows the same logout redirect as the list action, keeping HomeActivity open
            // and finishing any other activity.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here means no ActionStopRefresh is posted for a guest response.
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }

            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            // The data is stored only while this activity is still commonX.currentActivity.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // Null data was only logged above and is skipped by the check, so the previous
                // template is kept.
                outer.task.fragment.shareTemplateData=wrapper.data!! as APIs.ShareTemplateData
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This is reached for both a true and a false status, but never for a guest response.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
