/*
 * Opens the settings web page on a debounced click by copying the profile's yfd_settings_url into
 * the shared state.url and then starting CommonWebViewActivity.
 */
package com.milatec.app.ui.fragment

import android.view.View
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class FriendFragmentInitEventOnSingleClick1(val view: View, val fragment: FriendFragment) {
    operator fun invoke() {
        when {
            //距上次点击不足500毫秒的点击忽略
            System.currentTimeMillis() - ViewX.touchTime >= 500 -> {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = view.id
                ViewX.touchTime = System.currentTimeMillis()
                //设置入口
                state.url = state.userProfileData.yfd_settings_url
                AnkoInternals.internalStartActivity(fragment.requireActivity(), CommonWebViewActivity::class.java, arrayOf("from" to ""))
            }
            else -> {
            }
        }
    }
}
