/*
 * Opens the image viewer at the clicked position of a share image list.
 */
package com.milatec.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.ui.adapter.ShareImageRecyclerAdapter

import sen.yuan.magic.magic_core.app_module.ImageViewer

internal class ShareImageClickListener(private val adapter:ShareImageRecyclerAdapter):RecyclerArrayAdapter.OnItemClickListener{
    override fun onItemClick(position:Int){
        // The URLs stay in adapter order, so position selects the clicked image.
        ImageViewer.showDialog(adapter.allData.map{it.url},position)
    }
}
