/*
 * Error action for the misc-info request: posts ActionHttpError, stops the swipe-refresh spinner
 * when that layout exists, and shows a toast unless toasts are disabled or the screen has changed.
 * It then fills the rest of the page through refreshOther in every case.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class Commodity2ActivityRefreshError<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean,
                                        private val headerView: View, private val refresh: Commodity2ActivityRefreshHeaderFunction) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)


        if (t!!.message != "当前界面已改变") {
            // A null message falls back to the default network text.
            val message = t!!.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) ToastUtil.toast(message, activity!!)
        }

        // Runs even for the screen-changed error.
        refresh.activity!!.refreshOther()

    }
}
