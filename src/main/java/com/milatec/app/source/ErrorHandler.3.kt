package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorHandler<T>(
    private val thisActivity: BaseActivity,
    private val function: (T?) -> Unit,// 成功函数
    private val failFunction: (ResponseWrapper<T>) -> Unit // 失败函数
) : Action1<Throwable> {
    override fun call(t: Throwable?) {


        // Progress and refresh indicators are cleared on every error, including the
        // activity-changed one.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The activity-changed error from the check classes gets no toast; a null message shows
        // the fallback text.
        if (t!!.message != "当前界面已改变") {

            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.superSwiperefresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false;
        }

    }

}
