/*
 * Fills each task row from a TaskData.Data item, showing its name, description, goal and completed
 * count, with the unit in two places. The adapter passes its functionGet callback to every holder
 * it creates. Tapping tv_task opens Invivate2Activity. Tapping tv_money calls the callback with
 * the row's data position, but only for items that are not picked. Both taps check and update the
 * process-wide ViewX.touchTime, so a recorded tap on any view can block these.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.TaskData
import com.milatec.app.ui.activity.Invivate2Activity
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NewTaskAdapter (context: Context?, val functionGet: (Int) ->Unit):
    RecyclerArrayAdapter<TaskData.Data>(context){
    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the row itself, and passes the
     * adapter's callback to the new holder.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
        return CommonViewHolder(
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        .run { this as LayoutInflater }.inflate(R.layout.item_task_new, parent, false),functionGet)
    }

    class CommonViewHolder(itemView: View,val functionGet: (Int) ->Unit): BaseViewHolder<TaskData.Data>(itemView) {
        val tv_descrition: TextView = itemView!!.findViewById(R.id.tv_descrition)
        val tv_goal: TextView = itemView.findViewById(R.id.tv_goal)
        val tv_complete: TextView = itemView.findViewById(R.id.tv_complete)
        val tv_task: TextView = itemView.findViewById(R.id.tv_task)
        val tv_money: TextView = itemView.findViewById(R.id.tv_money)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_unit1: TextView = itemView.findViewById(R.id.tv_unit1)
        val tv_unit2: TextView = itemView.findViewById(R.id.tv_unit2)
        /**
         * The holder runs this on every bind, so each listener set here replaces the previous one
         * and reads the item bound most recently.
         */
        override fun setData(data: TaskData.Data) {
            super.setData(data)
            // clicks within 500ms of the previous one are ignored
            tv_task.onClick {
                // ViewX.touchTime is shared, so the gap is measured from the last tap recorded
                // anywhere. For example, a tap here 300 ms after another view stored its time is
                // dropped.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = tv_task.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Starts the activity with no extras, so the target gets nothing about which
                    // task was tapped.
                    context.startActivity<Invivate2Activity>()
                }
            }
            tv_name.text=data.name
            tv_descrition.text=data.descrition
            tv_goal.text= data.goal.toString()
            tv_complete.text=data.completed.toString()
            tv_unit1.text=data.unit
            tv_unit2.text=data.unit
            // Picked items get the dark background and one label, and unpicked items get the red
            // background and the other label. Both branches set both values, so a recycled row
            // keeps none of its old state.
            when(data.is_picked){
                true->{tv_money.setBackgroundResource(R.drawable.bg_dark_grar_corner_17)
                    tv_money.text="已领取"}
                false->{tv_money.setBackgroundResource(R.drawable.bg_red_corner_17)
                    tv_money.text="领取奖励"}
            }
            tv_money.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = tv_money.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Reads is_picked when the tap happens, so the callback fires only while the
                    // bound item is still unpicked.
                    if (data.is_picked == false) {
                        // Passes dataPosition rather than the raw adapter position, so the
                        // callback gets the item's index in the adapter's data list.
                        functionGet(dataPosition)
                    }
                }
            }

        }
    }
}
