/*
 * Opens sharing for a product when its share button is tapped, using the same 500 ms ViewX
 * debounce as the content toggle. It stores the product in state.commonProductData, which the
 * result handler later passes to copyShareTemplate. It then starts LoginMainActivity when
 * NetSource.token is empty, or ShareActivity with index 1 otherwise.
 */
package com.milatec.app.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommonViewHolderShareClick(private val clickView: View,
                              private val applyView: View,
                              private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
                              private val data: CommonProductData
) {

    operator fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickView.id
            ViewX.touchTime = System.currentTimeMillis()
            // This is set before either activity starts, so the product is in shared state
            // whichever screen opens.
            state.commonProductData = data
            if (NetSource.token.isEmpty())
                applyView.findViewById<LinearLayout>(R.id.layout_share).context.startActivity<LoginMainActivity>()
            else
                applyView.findViewById<LinearLayout>(R.id.layout_share).context.startActivity<ShareActivity>("index" to 1)

        }
    }
}
