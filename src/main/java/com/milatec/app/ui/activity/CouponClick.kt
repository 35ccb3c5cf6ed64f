/*
 * Toggles the coupon filter on a TypeActivity screen when its view is tapped: has_coupon flips
 * between 0 and 1, the text_coupon label is restyled to match, and the activity's refresh callback
 * runs. The 500 ms gate reads and writes ViewX.touchTime, which the sort and Xinjiang click
 * classes also use, so an accepted tap on any of them blocks the others for that window.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView

import com.milatec.app.R

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//优惠券选择,每次只允许通过500ms
class CouponClick(
        private val clickedView: View
    ,private val activity: TypeActivity
) {
                fun onSingleClick() {

                        // Example: last accepted tap at 10,000 ms and now 10,300 ms gives 300, so
                        // the tap is dropped. At 10,500 ms it passes.
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = clickedView.id
                            ViewX.touchTime = System.currentTimeMillis()

                            // The if expression restyles the label and also yields the new flag. 0
                            // becomes 1 with red styling, and any other value becomes 0 with grey
                            // styling.
                            activity.has_coupon = if (activity.has_coupon == 0) {
                                activity.findViewById<TextView>(R.id.text_coupon).textColorResource = R.color.red
                                activity.findViewById<TextView>(R.id.text_coupon).backgroundResource = R.drawable.background_red_circle_corner_line_8
                                1
                            } else {
                                activity.findViewById<TextView>(R.id.text_coupon).textColorResource = R.color.common_text
                                activity.findViewById<TextView>(R.id.text_coupon).backgroundResource = R.drawable.background_zfb_edit_grey_circle_corner_8
                                0
                            }
                            activity.refresh.invoke()

                        }
                    }

}
