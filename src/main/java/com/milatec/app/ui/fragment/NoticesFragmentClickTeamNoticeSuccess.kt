/*
 * Handles the response to a search started from a notice click, for the activity it was built
 * with. A guest response sends the user to login. A successful response with data reports a search
 * event, stores the found item in shared state and opens the commodity screen. A failed one shows
 * the server message, subject to the activity's no_toast flag, plus a search-failed toast. Results
 * touch the UI only while the captured activity is still commonX.currentActivity.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.toast
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * isSearch is read only by the guest check. The fragment supplies the event report and the
 * activity that opens the commodity screen.
 */
class NoticesFragmentClickTeamNoticeSuccess<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val fragment: NoticesFragment,
    fragment1: NoticesFragment,
    fragment2: NoticesFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Guests are sent to login with the "logout" action, except when isSearch is set. The
        // teardown at the end runs for guests too.
        when {
            (t as ResponseWrapper<*>).is_guest && !isSearch -> {
                t.message.toast(thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                // A HomeActivity is kept. Any other activity is finished, so the guest leaves the
                // screen that made the request.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            }
            else -> {
                when {
                    t.status -> {
                        if ((t.data) == null) {
                            NLog.e("okhttp:data is null")
                        }
                        // This compares against commonX.currentActivity by equality. A response
                        // that arrives after the user moved to another screen reports nothing and
                        // opens nothing.
                        when (thisActivity) {
                            commonX.currentActivity -> {
                                when {
                                    (t.data as SearchData?) != null -> {
                                        //上报
                                        fragment.pushEvent(
                                            when ((t.data as SearchData).type == "pdd") {
                                                // For example, a SearchData whose type is "pdd"
                                                // reports "search_jspdd", and any other type reports
                                                // "search_js".
                                                true -> "search_jspdd"
                                                else -> "search_js"
                                            }
                                        )
                                        //状态变更
                                        state.commonProductData = (t.data as SearchData).item
                                        // The start call passes no extras. The found item is set
                                        // in state.commonProductData just before it.
                                        fragment.requireActivity().startActivity<CommodityActivity>()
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
                        // On a SuperSearchActivity while state.isSearch is set, the server message
                        // is not shown and no_toast is only cleared.
                        when (when (thisActivity) {
                            is SuperSearchActivity -> state.isSearch
                            else -> false
                        }) {
                            true -> {
                                thisActivity.no_toast = false
                            }
                            else -> {
                                // no_toast mutes exactly one failure: true becomes false with no
                                // message toast, so the next failure shows its message.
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
                        // The search-failed toast comes in addition to the message toast, only
                        // while the captured activity is current, and is shown on the fragment's
                        // activity.
                        when (thisActivity) {
                            commonX.currentActivity -> {
                                "商品搜索失败".toast(fragment.requireActivity())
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
        // This teardown runs for guests and both status outcomes.
        thisActivity.dismissProgressDialog()
        //结束下拉刷新进度
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
