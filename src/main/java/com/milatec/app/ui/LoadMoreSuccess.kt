/*
 * Applies a load-more response. A guest is sent to login, a successful page is appended to the
 * adapter, and a failed status has its message toasted. Each branch then falls through to the same
 * reset of refresh state and progress dialogs that LoadMoreError performs.
 */
package com.milatec.app.ui

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SelectionData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LoadMoreSuccess<T>(private val thisActivity: MagicBaseActivity,private  val owner:SelectionLoadMore) : Action1<ResponseWrapper<out T>?> {



    override fun call(data:ResponseWrapper<out T>?) {



        // Guests are toasted and sent to login. Any screen but HomeActivity is finished; the
        // refresh cleanup below still runs.
        if (data!!.is_guest)  run {

            thisActivity.toast(data.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            //未登录
            if (thisActivity !is HomeActivity)
                (thisActivity as? Activity)?.finish()
        }else run{

            if (data.status) {

                // A null payload is only logged here, and the append below is skipped for it.
                if (data.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${data.data}")

                // The append happens only while this activity is still current and there is a
                // payload, so a page is not added after the user has moved on.
                if (commonX.currentActivity == (thisActivity as Activity) && data.data != null)

                    run {

                        val json = data.data as SelectionData

                        // Storing next keeps the paging cursor in step with the page being added.
                        // SelectionLoadMore sends this value with its next request and makes no
                        // request once it is 0.
                        owner.fragment.worthBuyingRecyclerAdapter.next = json.next
                        owner.fragment.worthBuyingRecyclerAdapter.addAll(json.today_products)


                    }

            } else {

                // A false status shows the server message and leaves the list unchanged.
                thisActivity.toast(data.message)

                if (commonX.currentActivity == thisActivity as Activity) {

                }

            }

        }

        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.d) as? SwipeRefreshLayout)?.isRefreshing = false

        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()

    }



}
