/*
 * Toggles the Xinjiang filter on the goods list on click, sharing the click debounce with the
 * other handlers. Turning it on saves the adapter's list in activity.tempAllData, restyles
 * text_xinjiang as selected and hands the list to checkXinJiang. Turning it off restyles the label
 * and puts the saved list back into the adapter.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView

import com.milatec.app.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedActivityXinjiangClick(private val p:View,private val activity: ClassifiedActivity) {
    fun onClick(){
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            //> 距上次点击不少于500毫秒才触发
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = p.id
            ViewX.touchTime = System.currentTimeMillis()
            if (activity.is_xinjiang) {
                activity.find<TextView>(R.id.text_xinjiang).textColorResource = R.color.common_text
                activity.find<TextView>(R.id.text_xinjiang).backgroundResource = R.drawable.background_zfb_edit_grey_circle_corner_8
                // Restoring depends on tempAllData having been saved by an earlier click that
                // turned the filter on.
                activity.is_xinjiang = !activity.is_xinjiang
                //> 取消新疆筛选后，恢复保存的全部数据
                activity.adapter.clear()
                activity.adapter.addAll(activity.tempAllData)

            } else {
                activity.is_xinjiang = !activity.is_xinjiang
                //> 选中新疆筛选后，先保存全部数据再过滤
                activity.find<TextView>(R.id.text_xinjiang).textColorResource = R.color.primary_text_disabled_material_light
                activity.find<TextView>(R.id.text_xinjiang).backgroundResource = R.drawable.background_red_circle_corner_line_8
                activity.tempAllData = activity.adapter.getAllData()
                // Unlike the coupon and sort handlers, this one changes the adapter directly and
                // calls no refresh.
                activity.checkXinJiang(activity.adapter.allData)
            }
        }
    }
}
