/*
 * Builds the notices list adapter on demand, attaching a no-more footer, a load-more progress
 * footer with its listener, and an item click listener bound to that same new adapter.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.R
import com.milatec.app.ui.adapter.NoticesRecyclerAdapter

internal class NoticesAdapterProvider(
        private val fragment: NoticesFragment
) : () -> NoticesRecyclerAdapter {

    override fun invoke(): NoticesRecyclerAdapter {
        return NoticesRecyclerAdapter(fragment.context).also {
            it.setNoMore(R.layout.no_more)
            it.setMore(R.layout.more_progress, NoticesAdapterMoreListener(fragment))
            it.setOnItemClickListener(NoticesAdapterItemClickListener(it, fragment))
        }
    }
}
