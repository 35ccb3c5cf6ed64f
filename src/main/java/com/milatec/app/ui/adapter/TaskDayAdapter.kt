/*
 * Shows daily tasks in a RecyclerView, one row inflated from item_view_task_day per TaskData.Data
 * entry. The holder looks up the row's views once. onBindViewHolder fills them from the entry and
 * wires two buttons that pass the row position to the caller's callbacks: function for the reward
 * button and functionShare for the task button. Both buttons debounce through the global ViewX
 * click timestamp.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.data_transfer_object.TaskData
import com.milatec.app.util.StringUtil
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The list is never changed here. function runs only for entries not yet picked; functionShare
 * runs on every accepted tap of tv_task.
 */
class TaskDayAdapter(val context: Context?, val list: List<TaskData.Data> = emptyList(), val function:(Int)->Unit, val functionShare:(Int)->Unit) : RecyclerView.Adapter<TaskDayAdapter.CommonViewHolder>() {

    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // Hides the divider under the last row only: with 3 entries, position 2 gets GONE while
        // positions 0 and 1 stay VISIBLE.
        holder.v_divided.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
        val data = list[position]
        holder.tv_name.text = data.name
        holder.tv_descrition.text = StringUtil.append("商品： ",data.descrition)
        holder.tv_goal.text = "${data.goal}"
        holder.tv_complete.text="${data.completed}"
        holder.tv_unit1.text = data.unit
        holder.tv_unit2.text= data.unit
        holder.tv_end_time.text= StringUtil.append("截止时间：",data.end_time)
        val is_picked = data.is_picked
        // Both branches set the background and label on every bind, so a recycled holder never
        // keeps the previous row's claimed look.
        when {
            is_picked -> {
                holder.tv_money.setBackgroundResource(R.drawable.bg_dark_grar_corner_17)
                holder.tv_money.text = "已领取"
            }
            !is_picked -> {
                holder.tv_money.setBackgroundResource(R.drawable.bg_red_corner_17)
                holder.tv_money.text = "领取奖励"
            }
        }
        (holder.tv_money).onClick {
            // ignore clicks within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Writing the shared ViewX timestamp means a tap here also blocks tv_task, and any
                // other view using ViewX, for the next 500 ms.
                ViewX.touchViewId = (holder.tv_money).id
                ViewX.touchTime = System.currentTimeMillis()
                // Reads is_picked from the entry captured at bind time, so a claimed reward never
                // calls function. The position passed is the index from that bind.
                if (!data.is_picked){
                    function.invoke(position)
                }
            }
        }
        (holder.tv_task).onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = (holder.tv_task).id
                ViewX.touchTime = System.currentTimeMillis()
                // Unlike the reward button, there is no picked check here, so claimed and
                // unclaimed tasks both fire.
                functionShare.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_view_task_day, parent, false)
        val commonViewHolder = CommonViewHolder(itemView)
        return commonViewHolder
    }

    /**
     * Caches the view lookups once per inflated row, so binding makes no findViewById calls.
     */
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val v_divided = itemView.findViewById<View>(R.id.v_divided)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_descrition = itemView.findViewById<TextView>(R.id.tv_descrition)
        val tv_goal = itemView.findViewById<TextView>(R.id.tv_goal)
        val tv_complete = itemView.findViewById<TextView>(R.id.tv_complete)
        val tv_task = itemView.findViewById<TextView>(R.id.tv_task)
        val tv_money = itemView.findViewById<TextView>(R.id.tv_money)
        val tv_unit1 = itemView.findViewById<TextView>(R.id.tv_unit1)
        val tv_unit2 = itemView.findViewById<TextView>(R.id.tv_unit2)
        val tv_end_time = itemView.findViewById<TextView>(R.id.tv_end_time)
    }

}
