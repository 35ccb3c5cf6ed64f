/*
 * Handles the shareable-groups response and, on success, chains the share-template request. The
 * share-template callbacks receive this action as outer, which gives them task.fragment. The
 * wrapper selects one of three cases: guest, a true status, or a failed status. Every case ends by
 * posting ActionStopRefresh and clearing the swipe-refresh spinner.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.source.APIs
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 刷新列表-成功线程
 *
 * @property thisActivity                              上下文实例
 * @property isShowToast                      是否显示toast
 */
class RefreshListSuccessAction
<T : Any?>(
        private val thisActivity: MagicBaseActivity,
        private val isShowToast: Boolean,
        val task:FriendRefreshTask
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // A guest response sends the user to login in logout mode; the refresh still stops below.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // This activity is recorded in commonX.loginForwardActivity before the login screen
            // opens.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            // HomeActivity stays open under the login screen, and any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }

            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            // The follow-up request starts only while this activity is still
            // commonX.currentActivity, so a response that arrives after the user has moved on is
            // only logged.
            if (commonX.currentActivity == thisActivity) {
                // Null data throws NullPointerException here, before the cast to
                // ShareableGroupsData.
                val shareableGroupsData=(wrapper.data?:throw NullPointerException()) as ShareableGroupsData
                task.fragment.api.getShareTemplate()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(RefreshShareTemplateGuard<APIs.ShareTemplateData>(task.fragment.requireActivity() as BaseActivity, true,this))
                        .subscribe(RefreshShareTemplateSuccessAction(task.fragment.requireActivity() as BaseActivity, true,this), RefreshShareTemplateErrorAction<APIs.ShareTemplateData>(task.fragment.requireActivity() as BaseActivity, true,this))
                        .addInList((task.fragment.requireActivity() as BaseActivity).subscriptionList)
            }
        } else {
            // A failed status only shows the server message, and only when isShowToast is set.
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This runs in all three cases, including the guest redirect.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
