/*
 * Handles the commodity screen's collect button. After a debounced click, a user without a token
 * is sent to login, a screen still loading gets a toast, and otherwise the current product is
 * toggled in the shared collected list. The button's state is kept in the tag of layout_collect,
 * as "no" or "already". Each toggle updates state.collectProducts, the icon, the label text, the
 * label colour and the tag together, so that the next click reads a matching state.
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
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class CommodityClickCollect(private val clickedView: View, private val activity: CommodityActivity) {
  fun invoke() {
      // Debounce on the shared ViewX.touchTime: if the last accepted click was at t=1000 ms, a
      // click at t=1300 is ignored and one at t=1500 passes. Ignored clicks leave touchTime
      // unchanged.
      if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
          NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
          ViewX.touchViewId = clickedView.id
          ViewX.touchTime = System.currentTimeMillis()
          if(NetSource.token.isEmpty()) activity.startActivity<LoginMainActivity>()
          else
          if(activity.is_collectable){
              // A tag that is neither "no" nor "already", such as null, matches neither branch, so
              // the click changes nothing.
              if (activity.findViewById<LinearLayout>(R.id.layout_collect).tag == "no") {
                  val collectProducts = state.collectProducts
                  collectProducts.items.add(state.commonProductData)
                  // Written back to state.collectProducts after the in-place add. The remove
                  // branch repeats the same read, modify and write-back sequence.
                  state.collectProducts = collectProducts
                  activity.findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sczt)
                  activity.findViewById<LinearLayout>(R.id.layout_collect).tag = "already"
                  activity.findViewById<TextView>(R.id.text_collect).text = "已收藏"
                  activity.findViewById<TextView>(R.id.text_collect).setTextColorResource(R.color.red)
                  ToastUtil.toast("收藏成功", activity)
              } else if (activity.findViewById<LinearLayout>(R.id.layout_collect).tag == "already") {
                  val collectProducts = state.collectProducts
                  collectProducts.items.remove(state.commonProductData)
                  state.collectProducts = collectProducts
                  activity.findViewById<ImageView>(R.id.image_collect).setImageResource(R.mipmap.spxq_sc)
                  activity.findViewById<LinearLayout>(R.id.layout_collect).tag = "no"
                  activity.findViewById<TextView>(R.id.text_collect).text = "收藏"
                  activity.findViewById<TextView>(R.id.text_collect).setTextColor(Color.parseColor("#FFC0C0C0"))
                  ToastUtil.toast("取消收藏", activity)
              }
          } else{
              // is_collectable stays false until the activity's data is ready, so no toggle is
              // possible before then.
              ToastUtil.toast("数据加载中", activity)
          }
      }
  }
}

// CommodityActivity's collect button.
internal fun CommodityActivity.onCollectClick() = CommodityClickCollect(findViewById(R.id.layout_collect), this).invoke()
