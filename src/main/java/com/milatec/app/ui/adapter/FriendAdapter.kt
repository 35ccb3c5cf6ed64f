/*
 * Binds ImageSelectData items to image cells, each with a selection icon, through
 * RecyclerArrayAdapter. OnCreateViewHolder inflates the cell layout and passes both callbacks to a
 * CommonViewHolder. Its setData sizes the image, loads data.url with a placeholder and picks the
 * icon from isSelect. Taps on both views are debounced through the shared ViewX.touchTime
 * timestamp, which both listeners read and update. A tap on either view can therefore suppress the
 * other, and the callbacks receive dataPosition rather than the item.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.ImageSelectData
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * onImageClick gets the tapped item's dataPosition from an image tap, onSelectClick from a
 * select-icon tap.
 */
class FriendAdapter(context: Context?, val onImageClick: (Int) -> Unit, val onSelectClick: (Int) -> Unit) : RecyclerArrayAdapter<ImageSelectData>(context) {

    class CommonViewHolder(itemView: View?, val onImageClick: (Int) -> Unit, val onSelectClick: (Int) -> Unit) : BaseViewHolder<ImageSelectData>(itemView) {
        /**
         * Both lookups use itemView!!, so a null view throws here, and the inflated layout must
         * contain img and iv_select.
         */
        val img: ImageView = itemView!!.findViewById(R.id.img)
        val iv_select: ImageView = itemView!!.findViewById(R.id.iv_select)


        override
        fun setData(data: ImageSelectData) {
            super.setData(data)

            // Width and height get the same value, which makes square cells: screen width minus 26
            // dp on each side, divided by three. For example, a 1080 px screen at density 3 gives
            // (1080 - 156) / 3 = 308 px.
            img.layoutParams.width = (commonX.screenWidth - img.context.dip(26) * 2) / 3
            img.layoutParams.height = (commonX.screenWidth - img.context.dip(26) * 2) / 3
            // Ignore clicks arriving within 500 ms of the last recorded touch
            img.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // Recording the time here means the next tap on any view that uses
                    // ViewX.touchTime is measured from this tap.
                    ViewX.touchViewId = img.id
                    ViewX.touchTime = System.currentTimeMillis()
                    onImageClick(dataPosition)
                }
            }
            // Ignore clicks arriving within 100 ms of the last recorded touch
            iv_select.onClick {
                // The shorter window lets select taps follow each other quickly, but any select
                // tap still blocks image taps for 500 ms.
                if (System.currentTimeMillis() - ViewX.touchTime >= 100) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = iv_select.id
                    ViewX.touchTime = System.currentTimeMillis()
                    onSelectClick(dataPosition)
                }
            }
            GlideApp.with(context).load(data.url).placeholder(R.mipmap.default_product).into(img)


            // The icon is set on every bind so that a recycled holder does not keep the previous
            // item's state.
            iv_select.setImageResource(if (data.isSelect) {
                R.drawable.icon_selected
            } else {
                R.drawable.icon_notselected
            })


        }
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val relativeLayout = inflater.inflate(R.layout.item_view_image_friend, parent, false)
        val holder = CommonViewHolder(relativeLayout, onImageClick, onSelectClick)
        return holder
    }

}
