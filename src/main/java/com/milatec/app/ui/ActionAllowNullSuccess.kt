/*
 * Handles a parsed response for the latest-notice request. A guest response sends the user to
 * LoginMainActivity. A successful status fills the fragment's header with the notice and the
 * unread count, but only while the activity is still current. Any other status shows its message
 * unless suppressed. Every path then ends with the same cleanup of progress indicators and refresh
 * state.
 */
package com.milatec.app.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.LatestNoticeItemData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.save

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.matchParent

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * T only fixes the wrapper type; the data is cast to LatestNoticeItemData when it is read.
 */
internal class ActionAllowNullSuccess<T>(
        private val thisActivity: BaseActivity,
        private val owner: DiscoverFragmentRefreshAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        when {
            // Guest response sends the user to login; the cleanup at the end still runs.
            // HomeActivity is not finished, so it stays beneath the login screen.
            t.is_guest -> {
                ToastUtil.toast(t.message, thisActivity)
                // Records the screen that asked for login in the shared commonX state before
                // opening the login screen.
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is HomeActivity) {
                    (thisActivity as Activity).finish()
                }
            }
            t.status -> {
                // A null payload is only logged and is not an error: it falls through to the
                // placeholder branch below.
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
                // Stops a late response from writing into the header of a screen that is no longer
                // in front.
                if (commonX.currentActivity == thisActivity) {
                    (t.data as LatestNoticeItemData?).let { next_data ->
                        owner.fragment.headerView.let { header ->
                            if (next_data != null) {
                                // deleteAll before save leaves the stored notice as the only one
                                // of its type, so each refresh replaces the previous copy.
                                next_data.notice?.let { it_notice ->
                                    it_notice.deleteAll()
                                    it_notice.save()
                                    header.findViewById<TextView>(R.id.text_notice_title).also {
                                        // The title shrinks to its text when a real notice is
                                        // shown and fills its parent for the placeholder text, so
                                        // the two layouts alternate on each refresh.
                                        it.layoutParams = (it.layoutParams as ViewGroup.LayoutParams).apply {
                                            height = wrapContent
                                        }
                                    }.text = it_notice.title
                                    header.findViewById<TextView>(R.id.text_notice_content).text = it_notice.content
                                }
                            } else {
                                header.findViewById<TextView>(R.id.text_notice_title).also {
                                    it.layoutParams = (it.layoutParams as ViewGroup.LayoutParams).apply {
                                        height = matchParent
                                    }
                                }.text = "暂时没有通知"
                            }
                            // The badge shows the shared notice count and hides when it is zero;
                            // for example a count of 0 becomes "0", which matches and gives GONE,
                            // while 3 gives VISIBLE.
                            header.findViewById<TextView>(R.id.notice_number).text = state.notices.number.toString()
                            header.findViewById<TextView>(R.id.notice_number).visibility =
                                    header.findViewById<TextView>(R.id.notice_number).text.let {
                                        if (it == 0.toString()) View.GONE else View.VISIBLE
                                    }
                        }
                    }
                }
            }
            else -> {
                // The toast is skipped for SuperSearchActivity while a search is active, or when
                // no_toast is set; in the skipped case no_toast is cleared, so a set flag silences
                // only one failure message.
                if (((thisActivity) !is SuperSearchActivity || !state.isSearch) && !thisActivity.no_toast) {
                    ToastUtil.toast(t.message, thisActivity)
                } else {
                    thisActivity.no_toast = false
                }
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        // Runs for both status outcomes and for guests.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
