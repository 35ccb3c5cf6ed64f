/*
 * Handles a load-more response for the classified goods list. A guest response sends the user to
 * login and ends early. A successful one stores the next-page marker on the owner and passes the
 * new items to checkXinJiang, but only if this activity is still current. A failed one toasts the
 * server message. Every non-guest path then posts ActionStopRefresh and clears the refresh spinner
 * and progress dialogs.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.ClassifiedGoodsListData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedActivityLoadMoreSuccess<T>(private val thisActivity:MagicBaseActivity,private val owner:ClassifiedActivity):Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        val data = t

        if (t.is_guest) {
            thisActivity.toast(data.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open, and any other screen is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the spinner and progress cleanup below.
            return
        }
        if (data.status) {
            if (data.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + data.data)


            // If the payload is null or the screen has already changed, the list is left
            // untouched, though the cleanup below still runs.
            if (commonX.currentActivity == thisActivity && data.data != null) {

                val builtIn = (data.data!! as ClassifiedGoodsListData)
                owner.next = builtIn.next
                    owner.checkXinJiang(builtIn.items.toMutableList(), true)

            }
        } else {
            thisActivity.toast(data.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
