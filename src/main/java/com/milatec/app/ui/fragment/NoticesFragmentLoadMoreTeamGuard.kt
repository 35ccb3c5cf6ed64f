/*
 * Aborts a team-notice load-more by throwing when commonX.currentActivity is no longer the
 * activity that started it, after logging both. The failure handlers match its exact message to
 * stay silent.
 */
package com.milatec.app.ui.fragment

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class NoticesFragmentLoadMoreTeamGuard<T>(
    private val thisActivity: BaseActivity,
    private val loadMore: NoticesLoadMoreAction<*>
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        when (commonX.currentActivity != thisActivity) {
            true -> {
                Log.e("currentActivity", "${commonX.currentActivity}")
                Log.e("thisActivity", "${thisActivity}")
                throw Throwable("当前界面已改变")
            }
            else -> {

            }
        }
    }
}
