/*
 * Asks the activity for the next page whenever the adapter shows its more footer; tapping the
 * footer does nothing.
 */
package com.milatec.app.ui.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class AdapterMoreListener(private val activity: ClassifiedActivity) : RecyclerArrayAdapter.OnMoreListener {
    override fun onMoreShow() {
        activity.loadMore.invoke()
    }

    override fun onMoreClick() {

    }
}
