/*
 * Opens ShareActivity for the current product after the shared 500 ms debounce. When
 * NetSource.token is empty, it sends the user to login instead.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddShareClick(private val clickedView: View, private val activity: PddCommodityActivity) {

    suspend fun CoroutineScope.onClick(view: View?) {
        // ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // The share event is pushed before the login check, so it is recorded even when the
            // user is redirected to login.
            activity.pushEvent("share1")
            if (NetSource.token.isEmpty()) {
                activity.startActivity<LoginMainActivity>()
            } else {
                // goods_id comes from state.commonProductData.id, not activity.goods_id, while
                // search_id comes from the activity. searchType marks the request as a PDD search.
                activity.startActivity<ShareActivity>(
                    "search_id" to activity.search_id,
                    "goods_id" to state.commonProductData.id,
                    "searchType" to CommonData.SEARCH_TYPE_PDD
                )
            }
        }

    }
}
