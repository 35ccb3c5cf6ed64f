/*
 * Starts TransformCommandActivity with no intent extras once a click passes the ViewX debounce,
 * launching from the owner fragment's activity. Like the other handlers here, it writes the
 * clicked view's id and the click time into the shared ViewX fields, so its stamp also blocks
 * clicks on those handlers for 500 ms.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.ui.activity.TransformCommandActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshTransformClick
    : suspend CoroutineScope.(View?) -> Unit {
    constructor(thisOnSingleClick: View, itInlined: DiscoverPortalData, owner: DiscoverFragmentRefreshAction) {
        this.thisOnSingleClick = thisOnSingleClick
        this.itInlined = itInlined
        this.owner = owner
    }

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            // Logs the milliseconds since the last accepted click, which on this path is always at
            // least 500.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            AnkoInternals.internalStartActivity(
                owner.fragment.requireActivity(),
                TransformCommandActivity::class.java,
                emptyArray<Pair<String, Any?>>()
            )
        }
    }

    private lateinit var thisOnSingleClick: View
    private lateinit var owner: DiscoverFragmentRefreshAction
    private lateinit var itInlined: DiscoverPortalData
}
