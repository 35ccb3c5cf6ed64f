/*
 * Toggles a Xinjiang filter on TypeActivity's product list, behind the same 500 ms ViewX.touchTime
 * gate as the other click classes. Turning it on saves the adapter's full list in tempAllData,
 * styles text_xinjiang red, and passes the list to checkXinJiang. Turning it off restores grey
 * styling and refills both the adapter and goodList from tempAllData.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView

import com.milatec.app.R

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//新疆筛选切换,每次只允许通过500ms
class XinjiangClick(private val clickedView: View
    , private val activity: TypeActivity
) {
                fun onSingleClick() {
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = clickedView.id
                            ViewX.touchTime = System.currentTimeMillis()

                            // The branch is picked by the flag before it flips. True means the
                            // filter is on and is being cleared.
                            if(activity.is_xinjiang){
                                activity.findViewById<TextView>(R.id.text_xinjiang).textColorResource = R.color.common_text
                                activity.findViewById<TextView>(R.id.text_xinjiang).backgroundResource = R.drawable.background_zfb_edit_grey_circle_corner_8
                                activity.is_xinjiang = !activity.is_xinjiang
                                // Clearing first means the saved list replaces the filtered items
                                // rather than being appended to them.
                                activity.adapter.clear()
                                activity.adapter.addAll(activity.tempAllData)
                                activity.goodList.clear()
                                activity.goodList.addAll(activity.tempAllData)

                            }else{
                                activity.is_xinjiang = !activity.is_xinjiang
                                activity.findViewById<TextView>(R.id.text_xinjiang).textColorResource = R.color.red
                                activity.findViewById<TextView>(R.id.text_xinjiang).backgroundResource = R.drawable.background_red_circle_corner_line_8

                                // The snapshot is taken before checkXinJiang runs, so the
                                // unfiltered list can be restored when the filter is cleared.
                                activity.tempAllData = activity.adapter.allData

                                activity.checkXinJiang(activity.adapter.allData)

                            }


                        }
                    }

}
