/*
 * Builds the search result adapter from the fragment's activity, searchType and functionClick, and
 * wires the fragment's views to it. A pull on refresh_layout goes through
 * SuperSearchRefreshListener and SuperSearchRefreshCallback to fragment.refresh. Taps go to
 * SuperSearchItemClickListener, and the load-more footer calls fragment.loadMore.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.ui.adapter.SuperSearchRecyclerAdapter

internal class SuperSearchRecyclerAdapterFactory(val fragment: SuperSearchFragment): () -> SuperSearchRecyclerAdapter {
    override fun invoke(): SuperSearchRecyclerAdapter {
        return SuperSearchRecyclerAdapter(
            fragment.requireActivity(),
            fragment.searchType,
            fragment.functionClick
        ).apply {
            // The fragment's view must already exist when invoke runs, since view!! throws
            // otherwise. Inside this block this is the SwipeRefreshLayout, hence the labelled
            // factory reference.
            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply {
                setColorSchemeColors(
                    Color.RED,
                    Color.YELLOW,
                    Color.BLUE,
                    Color.GREEN)
                setOnRefreshListener(
                    SuperSearchRefreshListener(
                        SuperSearchRefreshCallback(this@SuperSearchRecyclerAdapterFactory)
                    )
                )
            }

            setOnItemClickListener(
                SuperSearchItemClickListener(
                    this,
                    this@SuperSearchRecyclerAdapterFactory
                )
            )
            setNoMore(R.layout.no_more)
            setMore(
                R.layout.more_progress,
                SuperSearchLoadMoreListener(
                    this@SuperSearchRecyclerAdapterFactory
                )
            )
        }
    }
}
