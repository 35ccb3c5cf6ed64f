/*
 * Rejects a leader-status response when the activity that issued the request is no longer the
 * current one.
 */
package com.milatec.app.ui.activity

import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LeaderStatusGuard<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, commodityActivity: Commodity2Activity) :
    Action1<ResponseWrapper<out T>> {

    /**
     * 守门员。当外界页面发生变化时，让页面请求无效
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The thrown message is the exact text that LeaderStatusError matches and stays silent on.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
