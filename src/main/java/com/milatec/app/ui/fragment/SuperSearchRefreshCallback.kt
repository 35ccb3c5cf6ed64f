/*
 * Calls fragment.refresh when run, as the swipe-to-refresh action.
 */
package com.milatec.app.ui.fragment

internal class SuperSearchRefreshCallback(val factory: SuperSearchRecyclerAdapterFactory): () -> Unit {
    override fun invoke() {
        factory.fragment.refresh()
    }
}
