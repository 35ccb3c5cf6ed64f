/*
 * Toggles the coupon filter on the classified goods screen on click. It flips activity.has_coupon
 * between 0 and 1, restyles the text_coupon label to match, and then calls the activity's refresh
 * callback.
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

class ClassifiedActivityCouponClick(private val p:View,private val activity: ClassifiedActivity) {
    fun onClick(){
        // ViewX.touchTime is shared with the sort and Xinjiang handlers, so a coupon click 300 ms
        // after a sort click is dropped.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            //> 距上次点击不少于500毫秒才触发
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = p.id
            ViewX.touchTime = System.currentTimeMillis()
            // Any nonzero has_coupon counts as on and is reset to 0.
            if (activity.has_coupon == 0) {
                activity.find<TextView>(R.id.text_coupon).textColorResource = R.color.primary_text_disabled_material_light
                activity.find<TextView>(R.id.text_coupon).backgroundResource = R.drawable.background_red_circle_corner_line_8
                activity.has_coupon = 1
            } else {
                activity.find<TextView>(R.id.text_coupon).textColorResource = R.color.common_text
                activity.find<TextView>(R.id.text_coupon).backgroundResource = R.drawable.background_zfb_edit_grey_circle_corner_8
                activity.has_coupon = 0
            }
            activity.refresh.invoke()
        }
    }
}
