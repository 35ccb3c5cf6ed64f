/*
 * Handles the response to a product share request. A guest is redirected to login, a success shows
 * a confirmation and asks the recommend list to refresh, and a failure shows the message or a
 * renewal or quota payment dialog. Success and failure UI run only while thisActivity is still
 * commonX.currentActivity. Each path ends by dismissing the progress view, posting
 * ActionStopRefresh on MagicBus, dismissing the activity's progress dialog and stopping any
 * swipe_refresh_layout, so the spinner is cleared however the request ends.
 */
package com.milatec.app.ui.adapter

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionRefreshRecommand
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareResponseHandler<T>(private val thisActivity: BaseActivity, private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder, outerHolder: RecommendTabFriendRecyclerAdapter.CommonViewHolder) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // A guest is sent to login with thisActivity remembered as the return target. HomeActivity
        // stays open, and other screens finish. The progress and refresh cleanup also runs
        // before the early return.
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            thisActivity.dismissProgressDialog()
            (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            return
        } else if (it.status) {
            // A null payload is only logged, and the success branch still runs, since the toast
            // and refresh below do not read the data.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")

            // The toast and the ActionRefreshRecommand post on EventBus are wrapped in a lambda so
            // they fire only after the foreground check below passes.
            val decidePage = {
                val it0 = it.data as ShareProductData?
                ToastUtil.toast("推送成功", holder.context)
                EventBus.getDefault().post(ActionRefreshRecommand())
            }

            if (commonX.currentActivity == thisActivity ||
                commonX.currentActivity == thisActivity) {
                decidePage.invoke()
            }
        } else {
            // no_toast suppresses one failure toast: the first failure that sees it set skips the
            // toast and resets it to false. In SuperSearchActivity during a search the toast is
            // skipped and the flag cleared whatever its value.
            if (thisActivity is SuperSearchActivity && state.isSearch) {
                thisActivity.no_toast = false
            } else if (thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(it.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity ||
                commonX.currentActivity == thisActivity) {

                // Dialogs are chosen by substring of the server message, so a message containing
                // both phrases shows both dialogs.
                if (it.message.contains("续费")) {
                    holder.context.alert {
                        title = "服务续费提示"
                        message = "服务已到期，请续费后使用！"

                        negativeButton("取消") { }

                        // The payment URL is stored in state.url before the web view activity is
                        // launched with the from extra.
                        positiveButton("去付款") { _ ->
                            state.url = state.userProfileData.taoke.url + "continuation?extra=" + (it.data as ShareProductData?)?.extra
                            holder.context.startActivity<CommonWebViewActivity>("from" to "支付")
                        }
                    }.show()
                }

                if (it.message.contains("服务配额不足")) {
                    holder.context.alert {
                        title = "服务配额不足提示"
                        message = "服务配额不足，请缴费后使用，或者减少发单数量！"

                        negativeButton("取消") { }

                        positiveButton("去付款") { _ ->
                            state.url = state.userProfileData.taoke.url + "continuation?extra=" + (it.data as ShareProductData?)?.extra
                            holder.context.startActivity<CommonWebViewActivity>("from" to "支付")
                        }
                    }.show()
                }
            }


        }
        // Shared cleanup for the success and failure branches, matching the steps the guest branch
        // runs before returning.
        ProgressView.dismissProgress()

        MagicBus.post(ActionStopRefresh())

        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
