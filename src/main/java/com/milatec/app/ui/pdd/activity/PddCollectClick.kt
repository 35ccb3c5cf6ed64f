/*
 * Toggles the favourite state of the product shown in PddCommodityActivity, after a 500 ms
 * debounce and a login check. The tag of layout_collect is the only record of the current state. A
 * tag of "no" adds state.commonProductData to state.collectProducts.items and switches the icon,
 * label and colour to the collected look. A tag of "already" removes it and restores the
 * uncollected look. Until activity.is_collectable is true, only a loading toast is shown.
 */
package com.milatec.app.ui.pdd.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCollectClick(private val clickedView: View, private val activity: PddCommodityActivity) {

    // 1 没收藏  将要收藏
    //2 已收藏  将要取消
    suspend fun CoroutineScope.onClick(view: View?) {
        // ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            // ViewX.touchTime is shared with the other click handlers here, so one window spans
            // them all. For example, with the last click at 1000 ms and this one at 1300 ms, the
            // gap is 300, so the click is ignored and the time is not updated; a click at 1501 ms
            // then passes.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // An empty token sends the user to login instead of changing anything.
            if (NetSource.token.isEmpty()) {
                activity.startActivity<LoginMainActivity>()
            } else {
                if (activity.is_collectable) {
                    if (activity.findViewById<LinearLayout>(R.id.layout_collect).tag == "no") {
                        // Assigning the changed list back goes through the collectProducts
                        // property setter after the item is added.
                        state.collectProducts=state.collectProducts.apply {
                            items.add(
                                    state.commonProductData.apply {
                                        type="pdd"
                                    }
                            )
                        }
                        activity.findViewById<ImageView>(R.id.image_collect).imageResource = R.mipmap.spxq_sczt
                        activity.findViewById<LinearLayout>(R.id.layout_collect).tag = "already"
                        activity.findViewById<TextView>(R.id.text_collect).text = "已收藏"
                        activity.findViewById<TextView>(R.id.text_collect).textColorResource = R.color.red
                        ToastUtil.toast("收藏成功",activity)
                    } else {
                        // Any tag other than "no" or "already" leaves the state and views
                        // untouched.
                        if (activity.findViewById<LinearLayout>(R.id.layout_collect).tag == "already") {
                            state.collectProducts = state.collectProducts.apply {
                                items.remove(state.commonProductData)
                            }
                            activity.findViewById<ImageView>(R.id.image_collect).imageResource = R.mipmap.spxq_sc
                            activity.findViewById<LinearLayout>(R.id.layout_collect).tag = "no"
                            activity.findViewById<TextView>(R.id.text_collect).text = "收藏"
                            activity.findViewById<TextView>(R.id.text_collect).textColor = Color.parseColor("#FFC0C0C0")
                            ToastUtil.toast("取消收藏",activity)
                        }
                    }
                }else{
                    ToastUtil.toast("数据加载中",activity)
                }
            }

        }

    }
}
