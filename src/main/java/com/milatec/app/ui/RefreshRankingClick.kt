/*
 * Starts DiscoverRankingActivity with no intent extras once a click passes the ViewX debounce,
 * using the owner fragment's activity as the context. The constructor stores the clicked view and
 * the fragment owner, and the view's id is recorded as the last touched view.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.ui.activity.DiscoverRankingActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshRankingClick : suspend CoroutineScope.(View?) -> Unit {
    private lateinit var thisOnSingleClick: View
    private lateinit var owner: DiscoverFragmentRefreshAction
    private lateinit var itInlined: DiscoverPortalData

    constructor(thisOnSingleClick: View, itInlined: DiscoverPortalData, owner: DiscoverFragmentRefreshAction) {
        this.thisOnSingleClick = thisOnSingleClick
        this.itInlined = itInlined
        this.owner = owner
    }

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            // requireActivity throws IllegalStateException if the fragment is not attached when
            // the click arrives, and the empty Pair array means the intent carries no extras.
            AnkoInternals.internalStartActivity(
                owner.fragment.requireActivity(),
                DiscoverRankingActivity::class.java,
                emptyArray<Pair<String, Any?>>()
            )
        }
    }
}
