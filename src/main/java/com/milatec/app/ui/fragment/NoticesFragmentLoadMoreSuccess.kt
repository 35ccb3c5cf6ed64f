/*
 * Applies one page of team notices from a load-more request to the fragment behind loadMore. A
 * guest response shows its message, opens login and returns at once. A successful response stores
 * the page's cursor in fragment.next and hands its items to the adapter, but only while the
 * captured activity is still current. A failed one shows the server message unless no_toast or a
 * SuperSearchActivity search mutes it; the progress and refresh teardown then runs.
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

class NoticesFragmentLoadMoreSuccess<T>(
    private val thisActivity: BaseActivity,
    private val loadMore: NoticesLoadMoreAction<*>
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        when {
            (t as ResponseWrapper<*>).is_guest -> {
                t.message.toast(thisActivity)
                commonX.loginForwardActivity = thisActivity
                // No extras are passed here, unlike the click handler's logout action.
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                // Unlike the click handler, this return skips the teardown, so the progress dialog
                // and refresh spinner are left as they are for guests.
                return
            }
            else -> {
                when {
                    t.status -> {
                        if ((t.data) == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
                        // This is an equality check against commonX.currentActivity. A page
                        // arriving after the user left the screen is dropped without touching next
                        // or the adapter.
                        when (thisActivity) {
                            commonX.currentActivity -> {
                                when {
                                    (t.data as TeamNotice?) != null -> {
                                        // The cursor in next is replaced with the page's value
                                        // before the page's items go to the adapter.
                                        loadMore.fragment.next =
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
                        when (when (thisActivity) {
                            is SuperSearchActivity -> state.isSearch
                            else -> false
                        }) {
                            true -> {
                                thisActivity.no_toast = false
                            }
                            else -> {
                                // no_toast mutes exactly one failure: true becomes false with no
                                // toast, and the following failure is shown.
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
