/*
 * Shows the user's invitation code and a QR image of the app download URL, and lets the user copy
 * the code or share an invite poster. Each tap handler in initEvent drops taps that come within
 * 500 ms of the last recorded tap, using the shared ViewX.touchTime. It then copies a share phrase
 * to the clipboard and records that phrase in state.clipTextBySelf. The WeChat, WeChat friend and
 * QQ buttons reuse the saved PNG named by imageName if it exists; otherwise saveImage renders
 * layout_to_save to that file before its path is handed to the share call. Storage permission is
 * requested in initData and again inside saveImage, and the results are forwarded to
 * PermissionManager.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import java.io.File
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.printViewBitmap
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

class InviteAgentActivity(override var content_layout_id: Int = R.layout.activity_invite_agent) : BaseActivity() {

    /**
     * Lazy, so the name is built once per activity instance. Every later share or save therefore
     * uses the same file, which lets the existence check on a second tap find the file written by
     * the first. Example: profile id 42 read at millis 1000 gives "421000_invitation.png".
     */
    private val imageName by lazy { "${state.userProfileData.profile.id}${System.currentTimeMillis()}_invitation.png" }
    override fun initView() {
        super.initView()
        val textInvitationCode = findViewById<TextView>(R.id.text_invitation_code)
        textInvitationCode.text = "我的邀请码：${state.userProfileData.profile.invite_code}"
        // The QR bitmap is 120 by 120 and encodes only the download URL, not the invite code.
        val bitmap = QrUtil.createImage(state.userProfileData.taoke.app.download_url, 120, 120, null)
        val imageQr = findViewById<ImageView>(R.id.image_qr)
        imageQr.imageBitmap = bitmap
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to PermissionManager so it can complete the request started by
        // verifyStoragePermissions.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()
        // Requests storage permission as soon as data loads, before any tap can reach saveImage.
        PermissionManager.verifyStoragePermissions(this)
    }

    override fun initEvent() {
        super.initEvent()
        val textInvitationCode = findViewById<TextView>(R.id.text_invitation_code)
        textInvitationCode.onClick {
            // Ignore taps that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = textInvitationCode.id
                // The timestamp is updated before the work runs, so the 500 ms window starts at
                // this tap. Because ViewX.touchTime is shared, a tap on any other button in that
                // window is ignored too.
                ViewX.touchTime = System.currentTimeMillis()
                ClipboardManager(this@InviteAgentActivity).copyInClipboard(state.userProfileData.profile.invite_code)
                // Keeps state.clipTextBySelf equal to the exact text this screen just put on the
                // clipboard.
                state.clipTextBySelf = state.userProfileData.profile.invite_code
                ToastUtil.toast("邀请码复制成功", this@InviteAgentActivity)
            }
        }

        val layoutWeixin = findViewById<LinearLayout>(R.id.layout_weixin)
        layoutWeixin.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutWeixin.id
                ViewX.touchTime = System.currentTimeMillis()
                 ProgressView.showProgress(this@InviteAgentActivity)
                // The share phrase is the daili_kouling string, the download URL, the invite_code
                // string and the user's code, joined with no separators.
                ClipboardManager(this@InviteAgentActivity).copyInClipboard(resources.getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                ToastUtil.toast("分享口令复制成功", this@InviteAgentActivity)
                // Short-circuit: saveImage runs only when the file is missing. If saving fails,
                // the share is skipped, but the progress view is still dismissed below.
                if (FileUtils.getInstance().isFileExits(imageName) || saveImage())
                    ShareFileUtils.shareImageToWeChat(this@InviteAgentActivity, FileUtils.getInstance().getFilePath(imageName))
                ProgressView.dismissProgress()
            }
        }

        val layoutWeixinFriend = findViewById<LinearLayout>(R.id.layout_weixin_friend)
        layoutWeixinFriend.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutWeixinFriend.id
                ViewX.touchTime = System.currentTimeMillis()
                 ProgressView.showProgress(this@InviteAgentActivity)
                // The same phrase as the WeChat button, built once so the clipboard and the state
                // field cannot differ.
                val shareText = resources.getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                ClipboardManager(this@InviteAgentActivity).copyInClipboard(shareText)
                state.clipTextBySelf = shareText
                ToastUtil.toast("分享口令复制成功", this@InviteAgentActivity)
                // Same reuse-or-save rule as the WeChat button, ending in the friend share target.
                if (FileUtils.getInstance().isFileExits(imageName) || saveImage())
                    ShareFileUtils.shareImageToWeChatFriend(this@InviteAgentActivity, FileUtils.getInstance().getFilePath(imageName))
                ProgressView.dismissProgress()
            }
        }
        val layoutQQ = findViewById<LinearLayout>(R.id.layout_QQ)
        layoutQQ.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutQQ.id
                ViewX.touchTime = System.currentTimeMillis()
                 ProgressView.showProgress(this@InviteAgentActivity)
                ClipboardManager(this@InviteAgentActivity).copyInClipboard(resources.getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                ToastUtil.toast("分享口令复制成功", this@InviteAgentActivity)
                // Same reuse-or-save rule, ending in the QQ share target.
                if (FileUtils.getInstance().isFileExits(imageName) || saveImage())
                    ShareFileUtils.shareImageToQQ(this@InviteAgentActivity, FileUtils.getInstance().getFilePath(imageName))
                ProgressView.dismissProgress()
            }
        }

        val layoutSave = findViewById<LinearLayout>(R.id.layout_save)
        layoutSave.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layoutSave.id
                ViewX.touchTime = System.currentTimeMillis()
                ClipboardManager(this@InviteAgentActivity).copyInClipboard(resources.getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
                state.clipTextBySelf = resources.getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + resources.getString(R.string.invite_code) + state.userProfileData.profile.invite_code
                // Unlike the share buttons, this saves without checking whether the file exists
                // and ignores the result; saveImage shows its own success or failure toast.
                saveImage()
            }
        }

    }

    /**
     * Renders layout_to_save to a bitmap, stores it under imageName and returns whether the store
     * succeeded. The permission request here does not wait for an answer, so a first save can run
     * before access is granted. When called from a share handler, its progress dismiss runs before
     * the handler's own dismiss.
     */
    private fun saveImage(): Boolean {
        PermissionManager.verifyStoragePermissions(this)
        ProgressView.showProgress(this)
        val saveFile: Boolean = FileUtils.getInstance().saveFile(findViewById<RelativeLayout>(R.id.layout_to_save).printViewBitmap(), imageName)
        // Asks the media scanner to index the file path so it can appear in the gallery; this
        // broadcast is sent even when saveFile returned false.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(FileUtils.getInstance().getFilePath(imageName)))))
        ProgressView.dismissProgress()
        ToastUtil.toast(if (saveFile) "保存成功" else "保存失败", this@InviteAgentActivity)
        return saveFile
    }
}
