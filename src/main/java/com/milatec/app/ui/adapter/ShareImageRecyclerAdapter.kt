/*
 * Shows a list of image URLs, each with a selection icon, and keeps the host fragment's selected
 * image URLs in step with those choices. The adapter inflates one row per item, and the holder
 * binds the image through Glide and draws the icon from the item's flag. Tapping the icon flips
 * that flag, adds the URL to or removes it from the fragment's selectedImages, and asks the
 * fragment's adapter to redraw the row. Taps are throttled through the timestamp in ViewX, which
 * other views can also update.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.ui.fragment.WxGroupFragment
import kotlinx.android.synthetic.main.item_recycler_share_image.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareImageRecyclerAdapter(context: Context?, val fg: WxGroupFragment) : RecyclerArrayAdapter<ShareImageRecyclerAdapter.ShareImageAdapterData>(context) {
    /**
     * is_selected is the only selection state each row keeps, and it changes in place when the
     * icon is tapped.
     */
    data class ShareImageAdapterData (var url:String,var is_selected:Boolean = false)


    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        /**
         * The parent is forced non-null because the inflater comes from its context.
         */
        val layout = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return CommonViewHolder(layout.inflate(R.layout.item_recycler_share_image, parent,false),fg)
    }

    class CommonViewHolder(itemView: View?,var fg: WxGroupFragment) :
            BaseViewHolder<ShareImageAdapterData>(itemView)
    {
        override fun setData(data: ShareImageAdapterData) {
            super.setData(data)
            itemView.apply {
                GlideApp.with(context).load(data.url).placeholder(R.mipmap.default_product).into(image)
                if(data.is_selected){
                    // The tag mirrors the flag as the text yes or no.
                    image_icon.tag="yes"
                    image_icon.imageResource = R.drawable.icon_selected
                }else{
                    image_icon.tag="no"
                    image_icon.imageResource = R.drawable.icon_notselected
                }

                val icon: View = image_icon
                icon.onClick {
                    // ignore clicks that follow the previous one within 100 ms
                    if (System.currentTimeMillis() - ViewX.touchTime >= 100) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        // touchTime is shared, so a tap at 1050 after a recorded tap at 1000 gives
                        // 50, below 100, and is dropped.
                        ViewX.touchViewId = icon.id
                        ViewX.touchTime = System.currentTimeMillis()
                        data.is_selected = !data.is_selected
                        if(data.is_selected){
                            fg.selectedImages.add(data.url)
                        }else{
                            fg.selectedImages.remove(data.url)
                        }
                        // Redrawing reruns setData, which sets the new icon and attaches a fresh
                        // click listener.
                        fg.shareImageRecyclerAdapter.notifyItemChanged(adapterPosition)
                    }
                }
            }
        }
    }

}
