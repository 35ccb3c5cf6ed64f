/*
 * Builds category cells for a ranking screen, each a white vertical column laid out in code with
 * Anko, holding a 34dp icon above a name label. The view holder finds those two children by the
 * fixed ids set at creation and fills them in setData. It loads the icon through Glide and marks
 * the selected entry with a pink circle background. The class also holds a fixed category list for
 * callers to use.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX

class RankingClassifyRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<RankingClassifyData>(context){
    /**
     * Display order differs from the numeric codes (7 and 8 come before 6, 12 and 13 before 10);
     * only the first entry passes true for the selection flag, so that entry starts marked.
     */
    val rankingClassifies: ArrayList<RankingClassifyData> = arrayListOf(
        RankingClassifyData(0,"全部",R.mipmap.hhb_qb,true),
        RankingClassifyData(1,"女装",R.mipmap.hhb_nvz),
        RankingClassifyData(2,"男装",R.mipmap.hhb_nz),
        RankingClassifyData(3,"内衣",R.mipmap.hhb_ny),
        RankingClassifyData(4,"美妆",R.mipmap.hhb_mz),
        RankingClassifyData(5,"配饰",R.mipmap.hhb_ps),
        RankingClassifyData(7,"箱包",R.mipmap.hhb_xb),
        RankingClassifyData(8,"儿童",R.mipmap.hhb_et),
        RankingClassifyData(6,"鞋品",R.mipmap.hhb_xp),
        RankingClassifyData(12,"数码",R.mipmap.hhb_sm),
        RankingClassifyData(13,"家电",R.mipmap.hhb_jd),
        RankingClassifyData(10,"居家",R.mipmap.hhb_jj),
        RankingClassifyData(9,"母婴",R.mipmap.hhb_my),
        RankingClassifyData(17,"宠物",R.mipmap.hhb_cw),
        RankingClassifyData(16,"文体",R.mipmap.hhb_wt),
        RankingClassifyData(15,"车品",R.mipmap.hhb_cp),
        RankingClassifyData(11,"美食",R.mipmap.hhb_ms),
        RankingClassifyData(14,"其他",R.mipmap.hhb_qt)
    )

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder(context.UI{
            verticalLayout {
                // Each cell takes one fifth of the screen width in pixels, so five cells span the
                // screen; a 1080 px screen gives 216 px per cell.
                layoutParams = LinearLayout.LayoutParams((commonX.screenWidth/5.0f).toInt(), matchParent)
                backgroundColor = Color.WHITE
                gravity = Gravity.CENTER
                imageView {
                    // Ids 1 and 2 are what CommonViewHolder looks up, so changing them here breaks
                    // the holder.
                    id = 1
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = LinearLayout.LayoutParams(dip(34), dip(34))
                }
                textView {
                    id = 2
                    gravity = Gravity.CENTER
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {topMargin = dip(2)}
                }

            }
        }.view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<RankingClassifyData>(itemView){
        var image: ImageView = itemView!!.findViewById(1)
        var name: TextView = itemView!!.findViewById(2)
        override fun setData(data: RankingClassifyData) {
            super.setData(data)
            name.text = data.name
            // Unselected cells get white behind the icon, matching the cell background, which
            // clears an earlier pink circle when a holder is reused.
            image.setBackgroundResource(if(data.is_selected) R.drawable.background_pink_circle  else R.color.white)
            GlideApp.with(context).load(data.image_id).placeholder(R.mipmap.default_product).into(image)
        }
    }
}
