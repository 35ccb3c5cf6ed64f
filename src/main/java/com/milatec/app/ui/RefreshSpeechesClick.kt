/*
 * Opens the speeches page in CommonWebViewActivity after a click passes the ViewX debounce. The
 * address is the user profile's taoke url with "speeches" appended, and it is handed over through
 * the global state.url, while the intent carries only a "from" extra.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.source.state

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshSpeechesClick : suspend CoroutineScope.(View?) -> Unit {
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
            // Plain concatenation adds no separator, so a base ending in "/" gets "speeches" as a
            // new path segment, and a base without it has the word joined onto its last segment.
            state.url = state.userProfileData.taoke.url + "speeches"
            AnkoInternals.internalStartActivity(
                owner.fragment.requireActivity(),
                CommonWebViewActivity::class.java,
                arrayOf("from" to "常用话术")
            )
        }
    }
}
