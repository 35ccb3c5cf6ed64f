/*
 * Applies one page of system notices to the fragment behind loadMore. It mirrors
 * NoticesFragmentLoadMoreSuccess, except that the cursor goes to fragment.sysNext instead of next.
 * Guests get the server message and the login screen, and the handler returns before the teardown.
 * On success, while the captured activity is still current, the page's cursor is stored and its
 * items go to the same fragment.adapter the team list fills. On failure the server message is
 * shown unless no_toast or a SuperSearchActivity search mutes it.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.toast
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.TeamNotice
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoticesFragmentLoadMoreSysSuccess<T>(
    private val thisActivity: BaseActivity,
    private val loadMore: NoticesLoadMoreAction<*>
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        when {
            (t as ResponseWrapper<*>).is_guest -> {
                t.message.toast(thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                // Any activity other than HomeActivity is finished, so the guest leaves the screen
                // that asked for data.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                // Returning here leaves ProgressView, the progress dialog and the refresh spinner
                // untouched for guest responses.
                return
            }
            else -> {
                when {
                    t.status -> {
                        if ((t.data) == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
                        when (thisActivity) {
                            // A page that lands after the user switched screens is dropped, so
                            // sysNext keeps its old value and nothing reaches the adapter.
                            commonX.currentActivity -> {
                                when {
                                    (t.data as TeamNotice?) != null -> {
                                        // Only sysNext moves here; next, the team-notice cursor,
                                        // is left as it is.
                                        loadMore.fragment.sysNext =
                                            (t.data as TeamNotice).next
                                        loadMore.fragment.adapter.addAll((t.data as TeamNotice).items)
                                    }
                                    else -> {

                                    }
                                }
                            }
                            else -> {

                            }
                        }
                    }
                    else -> {
                        // The inner when yields state.isSearch on a SuperSearchActivity and false
                        // elsewhere. A true result clears no_toast and shows nothing.
                        when (when (thisActivity) {
                            is SuperSearchActivity -> state.isSearch
                            else -> false
                        }) {
                            true -> {
                                thisActivity.no_toast = false
                            }
                            else -> {
                                // For example, with no_toast true this failure is silent and the
                                // flag resets, so the next failure toasts its message.
                                when (thisActivity.no_toast) {
                                    true -> {
                                        thisActivity.no_toast = false
                                    }
                                    else -> {
                                        t.message.toast(thisActivity)
                                    }
                                }
                            }
                        }
                        when (thisActivity) {
                            commonX.currentActivity -> {
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
        //结束提示动画
        ProgressView.dismissProgress()
        //结束下拉刷新进度
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
