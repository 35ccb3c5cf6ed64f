/*
 * Handles a tap on the commodity screen's collect control. A shared 500 ms debounce in ViewX drops
 * repeated taps, and an empty token sends the user to login. Otherwise the tag on layout_collect
 * ("no" or "already") decides whether state.commonProductData is added to or removed from
 * state.collectProducts. The icon, label, colour and tag are then switched to the other state and
 * a toast is shown. The tag is the only on-screen record of the toggle, so both branches must keep
 * it in step.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.source.state

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ActivityCollectClick(private val clickedView: View,
                                     private val activity: Commodity2Activity) {
    suspend operator fun invoke(_base: CoroutineScope, view: View?) {
        // 500 毫秒内的重复点击忽略
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        // ViewX.touchTime is shared by every click handler on this screen, so a tap on any of them
        // blocks the others too; e.g. a tap at 1000 ms followed by one at 1300 ms gives 300 < 500
        // and the second is ignored.
        NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId =clickedView.id
        ViewX.touchTime=System.currentTimeMillis()

        if (NetSource.token.isEmpty()) {
            activity.startActivity<LoginMainActivity>()
        } else {
            // When is_collectable is false the product isn't ready yet, so only a toast is shown
            // and the list is left untouched.
            if (activity.is_collectable) {
                val layout = activity.findViewById<LinearLayout>(R.id.layout_collect)
                if (layout!!.tag == "no") {
                    val collectProducts = state.collectProducts
                    collectProducts.items.add(state.commonProductData)
                    // The same list object is changed in place and then written back to state.
                    state.collectProducts = collectProducts
                    activity.findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sczt)
                    // Setting the tag to "already" makes the next tap take the removal branch.
                    activity.findViewById<LinearLayout>(R.id.layout_collect)!!.tag = "already"
                    activity.findViewById<TextView>(R.id.text_collect)!!.text = "已收藏"
                    activity.findViewById<TextView>(R.id.text_collect)!!.textColorResource = R.color.red
                    ToastUtil.toast("收藏成功", activity)
                } else {
                    val layout1 = activity.findViewById<LinearLayout>(R.id.layout_collect)
                    // A tag that is neither "no" nor "already", such as null, falls through both
                    // checks and the tap does nothing.
                    if (layout1.tag == "already") {
                        val collectProducts = state.collectProducts
                        // Removal matches by equality with the current commonProductData, so if no
                        // item is equal the list stays unchanged.
                        collectProducts.items.remove(state.commonProductData)
                        state.collectProducts = collectProducts
                        activity.findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sc)
                        activity.findViewById<LinearLayout>(R.id.layout_collect)!!.tag = "no"
                        activity.findViewById<TextView>(R.id.text_collect)!!.text = "未收藏"
                        activity.findViewById<TextView>(R.id.text_collect)!!.setTextColor(Color.parseColor("#FFC0C0C0"))
                        ToastUtil.toast("取消收藏", activity)

                    }
                }
            } else {
                ToastUtil.toast("数据加载中", activity)
            }
        }
    }
}
