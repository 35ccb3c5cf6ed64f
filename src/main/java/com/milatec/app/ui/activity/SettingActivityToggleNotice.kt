/*
 * Toggles the notification switch optimistically after a 500 ms click debounce that uses the
 * shared ViewX touch time. It flips image_notice's icon and tag first, then sends the matching
 * value to the server. A failed status or an error restores the previous icon and tag.
 */
package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.R
import com.milatec.app.source.APIs
import kotlinx.android.synthetic.main.activity_setting.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SettingActivity.toggleNotice(clickedView:View){
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()


        fun toggleApp(resId: Int): Boolean {
            // The wxz icon maps to value 0, matching how RefreshResponseHandler chooses icons.
            return resId == R.mipmap.fdsz_button_wxz
        }
        // Reads the current state from the tag, so any tag other than wxz, null included, yields
        // wxz.
        fun computeNewNoticeValue(): Int {
            // 1) 计算目标图标
            val nextResId = if (image_notice.tag == R.mipmap.fdsz_button_wxz) R.mipmap.fdsz_button_xz else R.mipmap.fdsz_button_wxz
            return nextResId
        }
        fun setNoticeUi(nextResId: Int) {
            val prevTag = image_notice.tag
            image_notice.setImageResource(nextResId)
            image_notice.tag = nextResId
            // Example: moving to wxz sends 0; moving to xz sends 1.
            val finalSw:Int= if (toggleApp(nextResId)) { 0 } else 1
            val activity: MagicBaseActivity = this
            activity.showProgressDialog()
            api.changeProfile(APIs.SwitchNotice(finalSw))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RefreshActivityGuard(activity, this))
                .subscribe({
                    activity.dismissProgressDialog()
                    // A failed status reverts the icon: wxz goes back to xz and xz back to wxz,
                    // and the saved tag is restored.
                    if (!it.status) {
                        image_notice.setImageResource(if (toggleApp(nextResId)) R.mipmap.fdsz_button_xz else R.mipmap.fdsz_button_wxz)
                        image_notice.tag = prevTag
                    }
                }, {
                    // Also reached when RefreshActivityGuard throws, so leaving the screen
                    // mid-request reverts too.
                    activity.dismissProgressDialog()
                    image_notice.setImageResource(if (toggleApp(nextResId)) R.mipmap.fdsz_button_xz else R.mipmap.fdsz_button_wxz)
                    image_notice.tag = prevTag
                })
                .addInList(activity.subscriptionList)
        }
        val nextResId=computeNewNoticeValue()
        setNoticeUi(nextResId)
    }
}
