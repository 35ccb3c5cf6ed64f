/*
 * Debounces the share button with the shared ViewX timestamp and logs a share event. It then opens
 * the login screen when no token is held, and the share screen otherwise.
 */
package com.milatec.app.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.milatec.app.R

internal class CommodityClickShare(private val clickedView: View, private val activity: CommodityActivity) {
  suspend fun invoke() {
      if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
          NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
          ViewX.touchViewId = clickedView.id
          ViewX.touchTime = System.currentTimeMillis()
          // The event is pushed before the token check, so it is recorded even for a guest who is
          // sent to login.
          activity.pushEvent("share")
        if (NetSource.token.isEmpty()) activity.startActivity<LoginMainActivity>()
        else activity.startActivity<ShareActivity>()
      }
  }
}

// CommodityActivity's share button.
internal suspend fun CommodityActivity.onShareClick() = CommodityClickShare(findViewById(R.id.layout_share), this).invoke()
