/*
 * Opens the fadan_help page from the portal menus in CommonWebViewActivity after a click passes
 * the ViewX debounce. The page address is written to the global state.url and is not passed in the
 * intent, which carries only a "from" extra.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.source.state

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshFadanHelpClick
    : suspend CoroutineScope.(View?) -> Unit {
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
            // state.url is one shared slot, so whichever handler writes it last, such as the
            // speeches click, decides its value.
            state.url = itInlined.menus.fadan_help
            AnkoInternals.internalStartActivity(
                owner.fragment.requireActivity(),
                CommonWebViewActivity::class.java,
                arrayOf("from" to "发单攻略")
            )
        }
    }
}
