/*
 * Handles a tap on the blacklist entry by pointing the shared state.url at the blacklist path and
 * launching CommonWebViewActivity, after the common ViewX debounce.
 */
package com.milatec.app.ui.activity

import android.view.View

import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Opens the blacklist page in the web view; clicks within 500 ms of the last touch are ignored. */
suspend fun CoroutineScope.shareSettingSingleClick7(thisOnSingleClick:View, activity: ShareSettingActivity, view: View?) {
    if (java.lang.System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", java.lang.System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = java.lang.System.currentTimeMillis()
        // state.url is assigned before the launch, since the intent itself carries only the from
        // extra.
        state.url = state.baseUrl + "sns/blacklist"
        activity.startActivity<CommonWebViewActivity>("from" to "黑名单设置")
    }
}
