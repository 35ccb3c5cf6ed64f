package com.milatec.app.config_jpush

import android.content.Context

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.example.lib_base.util.ToastUtil
import com.google.gson.Gson
import com.milatec.app.actions.ActionNoticeArrived
import com.milatec.app.actions.ActionNoticeOpened
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.data_transfer_object.NoticesData
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.MyTeamActivity
import com.milatec.app.ui.activity.NoticesActivity
import com.milatec.app.util.ClipboardUtil
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.save

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.timeStamp2Date_mm
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MyJPushMessageReceiver : JPushMessageReceiver() {
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        message?.let {
            val notice = Gson().fromJson(it.notificationExtras, NoticeItemData::class.java)

            notice.timestamp = System.currentTimeMillis()
            notice.created_at = System.currentTimeMillis().toString().timeStamp2Date_mm()
            notice.content = it.notificationContent
            // deleteAll on an instance clears every stored NoticeItemData, so after the save only
            // the most recent notice stays stored.
            notice.deleteAll()
            notice.save()

            val notices: NoticesData = state.notices
            // Type 1 counts as a system notice; every other type, including unknown ones, adds to
            // the team count.
            when (notice.type) {
                1 -> {
                    notices.systemNUmber += 1
                }
                else -> {
                    notices.teamNumber += 1
                }
            }
            // Written back to state after the increment instead of relying on changes to the
            // object that was read.
            state.notices = notices
            // Posted only after the notice is saved and the counts are updated.
            MagicBus.post(ActionNoticeArrived(notice.type))
        }

    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)


    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)

        // Falls back to "test" when no registration ID is given.
        NetSource.registrationID = registrationId ?: "test"
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        val notice = Gson().fromJson(message?.notificationExtras, NoticeItemData::class.java)
        MagicBus.post(ActionNoticeOpened())

        NLog.e("textjp_open", context.toString() + message?.notificationExtras)
        // Routing is by type, then push_type. Any other combination only posts ActionNoticeOpened
        // and logs.
        when (notice.type) {
            0 -> {
                when (notice.push_type) {
                    50 -> {
                        // The web view URL is passed through state, built from the API host plus
                        // the notice link, and set before the activity starts.
                        state.url = NetSource.API_HOST_URL + notice.link
                        // With no current activity, nothing is launched.
                        commonX.currentActivity?.let {
                            AnkoInternals.internalStartActivity(it, CommonWebViewActivity::class.java, arrayOf("from" to ""))
                        }
                    }
                    else -> {
                        commonX.currentActivity?.let {
                            AnkoInternals.internalStartActivity(it, NoticesActivity::class.java, arrayOf("notice_type" to notice.type))
                        }
                    }
                }
            }
            1 -> {
                when (notice.push_type) {
                    0 -> {
                        commonX.currentActivity?.let {
                            AnkoInternals.internalStartActivity(it, NoticesActivity::class.java, arrayOf("notice_type" to notice.type))
                        }
                    }
                    101 -> {
                        // The link is kept in state as well as copied to the clipboard.
                        state.clipTextBySelf = notice.link
                        ClipboardUtil.copy(notice.link, commonX.currentActivity)
                        ToastUtil.toast("微信昵称复制成功", commonX.currentActivity)
                        commonX.currentActivity?.let {
                            AnkoInternals.internalStartActivity(it, MyTeamActivity::class.java, emptyArray())
                        }
                    }
                    102 -> {
                        commonX.currentActivity?.let {
                            AnkoInternals.internalStartActivity(it, MyTeamActivity::class.java, emptyArray())
                        }
                    }
                }
            }
        }


    }


}
