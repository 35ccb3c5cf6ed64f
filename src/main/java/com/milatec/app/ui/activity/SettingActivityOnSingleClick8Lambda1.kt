/*
 * Checks each response for click handler 8 against the current screen: if commonX.currentActivity
 * is no longer thisActivity, it logs both and throws a Throwable with the same fixed message that
 * lambda$3 skips when toasting.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class `SettingActivity$initEvent$$inlined$onSingleClick$8$lambda$1`<T>(
    private val thisActivity: MagicBaseActivity,
private val parent: `SettingActivity$initEvent$$inlined$onSingleClick$8`
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity!=thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }

}
