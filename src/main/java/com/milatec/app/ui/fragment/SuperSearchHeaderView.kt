/*
 * Supplies the fragment's existing headerView as the adapter header. Binding does nothing, so the
 * header's content is managed by the fragment itself.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

internal class SuperSearchHeaderView(private val provider: SuperSearchAdapterProvider) : RecyclerArrayAdapter.ItemView {

    override fun onCreateView(parent: ViewGroup?): View = provider.fragment.headerView

    override fun onBindView(headerView: View?) {
    }

}
