/*
 * Reacts to a click by opening a customer-service dialog when the fragment's kefu record holds a
 * non-blank weixin_qrcode, and by showing a toast otherwise. The class is a suspending click
 * function: its constructor stores the views and the fragment owner, and invoke runs the shared
 * ViewX debounce before acting.
 */
package com.milatec.app.ui

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.ui.widget.CustomerServiceDialog

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshCustomerServiceClick : suspend CoroutineScope.(View?) -> Unit {
    constructor(
        thisOnSingleClick: View,
        thisApplyInlined: View,
        itInlined: DiscoverPortalData,
        owner: DiscoverFragmentRefreshAction
    ) {
        this.thisOnSingleClick = thisOnSingleClick
        this.thisApplyInlined = thisApplyInlined
        this.itInlined = itInlined
        this.owner = owner
    }

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            // Stamping touchTime here, after the check, restarts the window: with a last stamp of
            // 1000 and a current time of 1400 the difference is 400 and the click is skipped,
            // while 1500 passes and becomes the new stamp.
            ViewX.touchTime = System.currentTimeMillis()
            if (!owner.fragment.kefu.weixin_qrcode.isBlank()) {
                CustomerServiceDialog.show(thisApplyInlined.context, owner.fragment.kefu)
            } else {
                ToastUtil.toast("暂无客服", owner.fragment.requireActivity())
            }
        }
    }

    private lateinit var thisOnSingleClick: View
    private lateinit var owner: DiscoverFragmentRefreshAction
    private lateinit var itInlined: DiscoverPortalData
    private lateinit var thisApplyInlined: View
}
