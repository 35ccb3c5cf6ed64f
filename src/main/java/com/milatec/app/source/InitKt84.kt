/*
 * Response handler that shows messages with Toast and looks up R.id.swipeRefreshLayout. A guest
 * response toasts, records the activity in commonX and opens LoginMainActivity. When status is
 * true, data reaches function, and when it is false the message is toasted and failFunction runs.
 * Either callback runs only while thisActivity is commonX.currentActivity. After both branches it
 * posts ActionStopRefresh and dismisses the refresh and progress indicators.
 */
package com.milatec.app.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import kotlin.Pair
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt84<T>(
        private val thisActivity: MagicBaseActivity,
        private  val function: (T) -> Unit,
        private  val failFunction: () -> Unit
) : Action1<ResponseWrapper < out T>> {
    override fun call(t: ResponseWrapper<out T>){
        if (t.is_guest){
            Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            commonX.loginForwardActivity = thisActivity
            val pairs: Array<Pair<String, Int>> = arrayOf()
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, pairs)
            // Finishing is skipped for HomeActivity; returning early leaves all indicators as they
            // are.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            // The cast is unchecked, so null data still reaches function.
            @Suppress("UNCHECKED_CAST")
            if (commonX.currentActivity==thisActivity){ function(t.data as T) }
        } else {
            Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            if (commonX.currentActivity==thisActivity){failFunction()}
        }

        // Clearing runs on both branches, even when the activity check blocked the callback.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
