/*
 * Binds each Item into a list row showing the group's name, whether it is sending or paused, and
 * two tappable areas, and hands taps on those areas to callbacks supplied by the owner. The
 * adapter builds every CommonViewHolder with the same onStart and onDelete lambdas. setData fills
 * the row and attaches both click listeners on each bind. Both listeners read and update the
 * shared ViewX.touchTime, so a tap on either area within 500 ms of the last recorded tap is
 * dropped.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.source.APIs.MyWXGroupsData.Item

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Recycler适配器
 */
class WXGroupsRecyclerAdapter(context: Context?, val onStart: (TextView, Item) -> Unit, val onDelete: (Item) -> Unit) : RecyclerArrayAdapter<Item>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // parent!! throws if the parent is null, and attachToRoot is false because the
        // RecyclerView adds the row itself.
        return CommonViewHolder((parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_recycler_wx_groups, parent, false), onStart, onDelete)
    }


    /**
     * 通用viewholder
     */
    class CommonViewHolder(itemView: View?, val onStart: (TextView, Item) -> Unit, val onDelete: (Item) -> Unit) : BaseViewHolder<Item>(itemView) {
        override fun setData(data: Item) {
            super.setData(data)
            itemView.apply {
                // An empty screen_name shows a fixed placeholder label instead of a blank row.
                findViewById<TextView>(R.id.text_name).text = if (data.screen_name.isEmpty()) "未命名的群聊" else data.screen_name
                // Only 0 counts as running; any other value, such as 1, takes the paused branch.
                // The start label names the action a tap would take, not the current state.
                if (data.is_pausing == 0) {
                    findViewById<TextView>(R.id.text_status).text = "发单中"
                    findViewById<TextView>(R.id.text_start).text = "暂停"
                    findViewById<TextView>(R.id.text_status).setTextColor(ContextCompat.getColor(context, R.color.fadan_ing))
                    findViewById<ImageView>(R.id.iv_start).imageResource = R.mipmap.icon_timeout
                } else {
                    findViewById<TextView>(R.id.text_status).text = "暂停中"
                    findViewById<TextView>(R.id.text_start).text = "继续"
                    findViewById<TextView>(R.id.text_status).setTextColor(ContextCompat.getColor(context, R.color.fadan_pause))
                    findViewById<ImageView>(R.id.iv_start).imageResource = R.mipmap.icon_carryon
                }

                val startLayout = findViewById<LinearLayout>(R.id.ll_start)
                // The listener is reattached on every bind and replaces the old one, so a recycled
                // row acts on its current data.
                startLayout.onClick {
                    // ignore clicks that come within 500 ms of the previous one
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = startLayout.id
                        // Storing the time here also blocks the delete area for the next 500 ms,
                        // since both listeners check the same timestamp.
                        ViewX.touchTime = System.currentTimeMillis()
                        // The label view is passed along so the callback can change its text after
                        // toggling.
                        onStart(findViewById<TextView>(R.id.text_start), data)
                    }
                }

                val deleteLayout = findViewById<LinearLayout>(R.id.ll_delete)
                deleteLayout.onClick {
                    // ignore clicks that come within 500 ms of the previous one
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = deleteLayout.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // Only the item is passed, so removing the row from the list is left to
                        // the callback.
                        onDelete(data)
                    }
                }
            }
        }
    }
}
