/*
 * Shows a list in which each entry supplies up to three image URLs, loaded with Glide into the
 * three ImageViews of one row. The adapter inflates item_view_sns_content for each holder and
 * hands it funImg. setData then loads the images and attaches click listeners that report a flat
 * image index. All three listeners pass through a 500 ms gate kept in ViewX's shared touchTime, so
 * one clicked image blocks the others for that window.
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
import com.milatec.app.data_transfer_object.SnsImgData

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SnsAdapter(context: Context?, val funImg: (Int) ->Unit):RecyclerArrayAdapter<SnsImgData>(context){

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view= (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_view_sns_content, parent, false)
        return CommonViewHolder(view,funImg)
    }



    class CommonViewHolder(itemView: View?, val funImg: (Int) -> Unit) :BaseViewHolder<SnsImgData>(itemView){

        val iv_content: ImageView
        val iv_content2: ImageView
        val iv_content3: ImageView

        init {
            // The non-null assertion throws here if the holder is built with a null view.
            iv_content=itemView!!.findViewById(R.id.iv_content)
            iv_content2=itemView.findViewById(R.id.iv_content2)
            iv_content3=itemView.findViewById(R.id.iv_content3)
        }

        override fun setData(data: SnsImgData) {
           super.setData(data)
            // url1 is loaded without an empty check, so the first slot is always shown.
            GlideApp.with(context).load(data.url1).placeholder(R.mipmap.default_avatar).into(iv_content)
            if (data.url2=="")
                // INVISIBLE keeps the slot's space in the row. The VISIBLE branches restore it
                // when a recycled holder gets data with a URL.
                iv_content2.visibility = View.INVISIBLE
            else if(data.url2!=""){
                iv_content2.visibility = View.VISIBLE
                GlideApp.with(context).load(data.url2).placeholder(R.mipmap.default_avatar).into(iv_content2)
            }

            if(data.url3=="")
                iv_content3.visibility = View.INVISIBLE
            else if(data.url3!=""){
                iv_content3.visibility = View.VISIBLE
                GlideApp.with(context).load(data.url3).placeholder(R.mipmap.default_avatar).into(iv_content3)
            }

            // Each row holds three images; the callback gets the image's index across all rows.
            iv_content.onClick {
                // The click runs only if at least 500 ms have passed since the last recorded
                // touch. Clicks inside that window are dropped silently.
                if (System.currentTimeMillis() - ViewX.touchTime>=500){
                    NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId=iv_content.id
                    // The window is stamped before the callback, so a callback that throws still
                    // blocks repeat taps.
                    ViewX.touchTime=System.currentTimeMillis()
                    // Row 2's first image gives index 2*3 = 6.
                    this@CommonViewHolder.funImg.invoke(this@CommonViewHolder.getDataPosition()*3)
                }
            }

            iv_content2.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime>=500){
                    NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId=iv_content2.id
                    ViewX.touchTime=System.currentTimeMillis()
                    // Row 2's second image gives 2*3+1 = 7.
                    this@CommonViewHolder.funImg.invoke(this@CommonViewHolder.getDataPosition()*3+1)
                }
            }

            iv_content3.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime>=500){
                    NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId=iv_content3.id
                    ViewX.touchTime=System.currentTimeMillis()
                    // Row 2's third image gives 2*3+2 = 8, just below row 3's first index, 9.
                    this@CommonViewHolder.funImg.invoke(this@CommonViewHolder.getDataPosition()*3+2)
                }
            }
        }
    }
}
