/*
 * Builds the FriendFragment's list adapter, supplying one callback that previews every item's
 * image and one that toggles an item's selection. A toggle keeps three records in step: the item's
 * isSelect flag, the fragment's selectedImages and state.commonProductData.images. The fragment's
 * adapter1 is then refilled from list so the new flags are drawn. The fragment's own headerView
 * and footView are attached as the header and footer.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.FriendAdapter

import sen.yuan.magic.magic_core.app_module.ImageViewer

internal class FriendAdapterFactory(private val fragment: FriendFragment) : () -> FriendAdapter {
    override fun invoke(): FriendAdapter = FriendAdapter(
        fragment.context,
        {
            // Gathers the url of each item in list order, so the viewer gets the full gallery
            // rather than only the tapped image.
            val imageList = arrayListOf<String>()
            fragment.list.forEach { imageList.add(it.url) }
            // The callback's argument is passed to the viewer unchanged.
            ImageViewer.showDialog(imageList, it)
        },
        { pos ->
            fragment.apply {
                when {
                    list[pos].isSelect -> {
                        list[pos].isSelect = false
                        selectedImages.remove(list[pos].url)
                        // The url is removed from the shared product images only if it is present
                        // there.
                        if (state.commonProductData.images.contains(list[pos].url))
                            state.commonProductData.images.remove(list[pos].url)
                    }
                    !list[pos].isSelect -> {
                        list[pos].isSelect = true
                        selectedImages.add(list[pos].url)
                        state.commonProductData.images.add(list[pos].url)
                    }
                }

                // Clearing and re-adding the whole list rebinds every row, so the changed isSelect
                // flag shows on screen.
                adapter1.clear()
                adapter1.addAll(list)
            }
        }).apply {
        addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                // The same fragment-owned view is returned each time, and onBindView does nothing,
                // so the fragment alone manages the header's content.
                return fragment.headerView
            }

            override fun onBindView(headerView: View?) {

            }

        })
        addFooter(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return fragment.footView
            }

            override fun onBindView(footerView: View?) {
            }

        })
    }
}
