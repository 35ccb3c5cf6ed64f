/*
 * Binds product material entries to list rows. Each row shows the logged-in user's avatar, a
 * selection checkbox and content chosen by the entry's type: text, emoji, image or video. The
 * adapter inflates one row layout, and its view holder rebinds every view on each setData call.
 * Checkbox changes are written back to the entry and announced on MagicBus. Media taps share a 500
 * ms debounce kept in the global ViewX fields: emoji and image taps open a viewer over all
 * same-type entries, and video taps hand the URL to an external player.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionUpdateMaterialAllCheck
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state

import kotlinx.android.synthetic.main.item_recycler_product_detail.view.*

import org.jetbrains.anko.sdk21.coroutines.onCheckedChange
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onLongClick

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.ImageViewer
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ProductDetailRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData.Content>(context) {

    /**
     * Every view type gets the same layout and holder, and parent must be non-null here.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> = CommonViewHolder(
            (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_recycler_product_detail, parent, false))

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData.Content>(itemView) {
        override fun setData(data: CommonProductData.Content) {
            super.setData(data)
            // The avatar comes from the shared state profile, not from the entry, so every row
            // shows the same picture.
            GlideApp.getInstance().glideLoad(itemView.context, state.userProfileData.taoke.avatar, itemView.image_avatar, R.mipmap.default_avatar)

            // The new listener is registered before the box state is restored, which replaces the
            // previous entry's listener first, so a recycled row never writes this entry's flag
            // into the old entry.
            itemView.checkbox.onCheckedChange { _, isChecked ->
                data.isSelect = isChecked
                // The event carries no payload, so subscribers must read isSelect from the data
                // themselves.
                MagicBus.post(ActionUpdateMaterialAllCheck())
            }
            itemView.checkbox.isChecked = data.isSelect
            // A type other than these four leaves the visibilities and listeners from the row's
            // previous binding.
            when (data.type) {
                "text" -> {
                    itemView.image_play_icon.visibility = View.GONE
                    itemView.image_content.visibility = View.GONE
                    itemView.layout_text.visibility = View.VISIBLE
                    itemView.text_content.text = data.value
                    // returnValue = true consumes the long press after the shown text is copied.
                    itemView.text_content.onLongClick(returnValue = true) {
                        ClipboardManager(itemView.context).run {
                            this.copyInClipboard(itemView.text_content.text.toString())
                            // The copied text is also kept in shared state as clipTextBySelf, next
                            // to the clipboard write.
                            state.clipTextBySelf = itemView.text_content.text.toString()
                            ToastUtil.toast("复制成功", this.context)
                        }
                        return@onLongClick
                    }
                }
                "emoji" -> {
                    itemView.image_play_icon.visibility = View.GONE
                    itemView.image_content.visibility = View.VISIBLE
                    itemView.layout_text.visibility = View.GONE
                    GlideApp.getInstance().glideLoad(itemView.context, data.value, itemView.image_content, R.mipmap.default_product)
                    val view = itemView.image_content
                    view.onClick {
                        // ignore clicks within 500 ms of the previous touch
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            // touchTime is global, so any tap that updates it blocks these rows
                            // too: with touchTime at 1000, a tap at 1400 gives 400 and is ignored,
                            // while a tap at 1500 passes.
                            ViewX.touchViewId = view.id
                            ViewX.touchTime = System.currentTimeMillis()
                            // The viewer list holds every emoji entry's value in adapter order. If
                            // the owner cast yields null, the viewer opens an empty list at index
                            // 0.
                            val imgList = (ownerAdapter as ProductDetailRecyclerAdapter?)?.allData?.filter {
                                it.type == "emoji"
                            }?.map { it.value }
                            // indexOf returns the first match, so a duplicated URL always opens at
                            // its first occurrence.
                            ImageViewer.showDialog(imgList ?: arrayListOf(), imgList?.indexOf(data.value) ?: 0)
                        }
                    }
                }
                "image" -> {
                    itemView.image_play_icon.visibility = View.GONE
                    itemView.image_content.visibility = View.VISIBLE
                    itemView.layout_text.visibility = View.GONE
                    GlideApp.getInstance().glideLoad(itemView.context, data.value, itemView.image_content, R.mipmap.default_product)
                    val view = itemView.image_content
                    view.onClick {
                        // ignore clicks within 500 ms of the previous touch
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = view.id
                            ViewX.touchTime = System.currentTimeMillis()
                            // This filter matches only "image", so image and emoji entries form
                            // separate galleries.
                            val imgList = (ownerAdapter as ProductDetailRecyclerAdapter?)?.allData?.filter {
                                it.type == "image"
                            }?.map { it.value }
                            ImageViewer.showDialog(imgList ?: arrayListOf(), imgList?.indexOf(data.value) ?: 0)
                        }
                    }
                }
                "video" -> {
                    itemView.image_play_icon.visibility = View.VISIBLE
                    itemView.image_content.visibility = View.VISIBLE
                    itemView.layout_text.visibility = View.GONE
                    // Video rows preview the thumb field, while value holds the URL that is played
                    // on tap.
                    GlideApp.getInstance().glideLoad(itemView.context, data.thumb, itemView.image_content, R.mipmap.default_product)

                    val view = itemView.image_content
                    view.onClick {
                        // ignore clicks within 500 ms of the previous touch
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = view.id
                            ViewX.touchTime = System.currentTimeMillis()
                            val uri = Uri.parse(data.value)
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(uri, "video/*")
                            itemView.context.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

}
