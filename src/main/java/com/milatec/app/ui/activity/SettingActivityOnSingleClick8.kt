package com.milatec.app.ui.activity

import android.view.View

import com.milatec.app.R
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.APIs

import kotlinx.android.synthetic.main.activity_setting.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 通知开关：把与当前图标相反的 app_notification_enabled 提交给服务器（changeProfile），
 * the icon then shows what the server kept ($lambda$2); $lambda$1 drops a result for a screen the
 * user has left and $lambda$3 reports errors.
 */
class `SettingActivity$initEvent$$inlined$onSingleClick$8`(private val thisOnSingleClick: View, val outer: SettingActivity) {
    operator fun invoke() {
        // Same shared 500 ms debounce as the other setting clicks.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            // The off icon (fdsz_button_wxz) asks to switch notices on, any other asks to switch off.
            val enabled = if (outer.image_notice.tag == R.mipmap.fdsz_button_wxz) 1 else 0
            outer.showProgressDialog()
            outer.api.changeProfile(APIs.SwitchNotice(enabled))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(`SettingActivity$initEvent$$inlined$onSingleClick$8$lambda$1`<UserProfileData>(outer, this))
                .subscribe(`SettingActivity$initEvent$$inlined$onSingleClick$8$lambda$2`<UserProfileData>(outer, this),
                    `SettingActivity$initEvent$$inlined$onSingleClick$8$lambda$3`<UserProfileData>(outer, this))
                .addInList(outer.subscriptionList)
        }
    }
}
