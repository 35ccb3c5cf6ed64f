/*
 * Applies a team-notice refresh response on the main thread after the guard has let it through.
 * The three branches are checked in order (guest, status flag, failure) and only one of them runs.
 * A shared cleanup then closes the progress UI, posts ActionStopRefresh and stops the swipe
 * spinner. On success it writes into the fragment held by the refresh action, replacing both the
 * list and the next cursor that later load-more calls read.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.TeamNotice
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 处理请求结果：游客跳转登录，成功时刷新列表，失败时提示，最后结束刷新状态
 */
internal class NoticesRefreshTeamSuccess<T>(
    private val activity: BaseActivity,
    private val refresh: NoticesRefreshAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // A guest gets the login screen, and HomeActivity stays open while other activities
        // finish. The progress and refresh cleanup below still runs.
        if (responseWrapper.is_guest) {
            ToastUtil.toast(responseWrapper.message, activity)
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf())
            if (activity !is HomeActivity)
                activity.finish()
        } else if (responseWrapper.status) {
            // A null data is only logged; the safe call below then leaves the list and next
            // unchanged.
            if (responseWrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${responseWrapper.data}")
            if (commonX.currentActivity == activity) {
                (responseWrapper.data as TeamNotice?)?.let {
                    refresh.fragment.apply {
                        // A next of 0 stores the end-of-list marker, so later load-more calls stop
                        // fetching team notices.
                        next = it.next
                        // Clearing before addAll replaces the page instead of appending to it.
                        // With an empty items list, the list ends up empty and saveLatestNotice
                        // gets null.
                        adapter.clear()
                        adapter.addAll(it.items)
                        saveLatestNotice(it.items.firstOrNull())
                    }
                }
            }
        } else {
            // This parses as (SuperSearchActivity && isSearch) || no_toast, so no_toast alone also
            // suppresses the toast.
            if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                // Resetting no_toast makes the suppression last for one failed response only.
                activity.no_toast = false
            }else {
                ToastUtil.toast(responseWrapper.message, activity)
            }
            if (commonX.currentActivity == activity) {
            }
        }
        // This runs after success, failure and guest responses alike.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        activity.dismissProgressDialog()
        val swipeRefreshLayout = activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
    }
}
