/*
 * Bundles the clicked view, target view, view holder and product data of one click for the
 * handlers that process its response.
 */
package com.milatec.app.ui.adapter

import com.milatec.app.data_transfer_object.CommonProductData

class CommonViewHolderRequest(
        clickView: android.view.View,
        applyView: android.view.View,
        holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
        data: CommonProductData) {
    var data = data
    var holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder? = holder
    var applyView = applyView
    var clickView = clickView

}
