/*
 * Shows a swipeable banner of invitation posters and lets the user copy share text, save the
 * visible poster, or share it to WeChat, WeChat moments or QQ. Each poster is built from a
 * server-supplied background, the user's invite code, and a QR code of the app download link.
 * initView fetches the backgrounds on an IO thread and builds the banner on the main thread,
 * initData asks for storage permission, and initEvent wires the buttons. The button handlers and
 * saveImage share the imageName field: a handler sets it from the current banner position before
 * the file check or saveImage reads it.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.InvitateImgData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.widget.gallery.BannerViewPager
import java.io.File
import kotlinx.android.synthetic.main.activity_szline_test.*
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import sen.yuan.magic.magic_core.xFunctor.printViewBitmap2

/**
 * content_layout_id defaults to the layout whose synthetic views (banner, layout_copy,
 * layout_weixin and the others) this class uses directly.
 */
class Invivate2Activity(override var content_layout_id: Int = R.layout.activity_szline_test) : BaseActivity() {

    override fun initView() {
        super.initView()
        setStatusBar(true)
        showProgressDialog()
        showProgressDialog()
        api.getInvivateBg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .doOnNext {
                    // If the user has left this screen before the response arrives, throwing turns
                    // the result into an error. The success handler then never touches a stale
                    // activity, and the error handler recognises this exact message and skips its
                    // toast.
                    if (commonX.currentActivity != this) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", this.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({//执行
                    // Guest users get the server message, this activity is recorded as the login
                    // return target, and the login screen opens. This instance finishes unless it
                    // is a HomeActivity, and the early return skips the refresh and progress
                    // cleanup at the end of this handler.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<LoginMainActivity>()
                        if ((this as BaseActivity) !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    }

                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                        // The current-activity check is repeated here. A null data leaves the
                        // banner unbuilt, but the cleanup below still runs.
                        if (commonX.currentActivity == this && it.data != null) {
                            // 正常解析
                            val invitateBgData = it.data!!
                            dismissProgressDialog()
                            // one QR bitmap shared by every banner page
                            val qrBitmap = QrUtil.createImage(state.userProfileData.taoke.app.download_url, 80, 80, null)
                            // Each item supplies its own background URL and colours, while the QR
                            // bitmap and invite code are the same on every page. For example,
                            // three items give three pages that differ only in background and
                            // colours.
                            banner.initBanner(invitateBgData.items.map {
                                InvitateImgData(it.url, qrBitmap,
                                        state.userProfileData.profile.invite_code, it.code_color, it.text_color, it.code_bg_color)
                            }.toMutableList(), true)
                                    .addPageMargin(0, 55)
                                    .addPointBottom(0)
                                    .addPoint(6, R.drawable.bg_round_red, R.drawable.bg_round_gray)
                                    .finishConfig()
                                    .setmBannerListener2(BannerViewPager.OnClickBannerTextListener {
                                        // Tapping the banner text copies only the bare invite
                                        // code, unlike the button handlers, which copy the full
                                        // share text.
                                        state.clipTextBySelf = state.userProfileData.profile.invite_code
                                        ClipboardManager(this).copyInClipboard(state.userProfileData.profile.invite_code)
                                        ToastUtil.toast("邀请码复制成功", this)
                                    })
                        }

                    } else {//status不为ture
                        ToastUtil.toast(it.message, this)
                        if (commonX.currentActivity == this) {
                            ProgressView.dismissProgress()
                        }
                    }
                    // This cleanup runs for both status branches: it signals that refreshing has
                    // stopped, clears any SwipeRefreshLayout spinner, and dismisses both progress
                    // indicators.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, {
                    // The error path does the same cleanup as success, since a failed request must
                    // not leave the spinner or progress dialog showing.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    dismissProgressDialog()
                    if (it.message != "当前界面已改变") {
                        // A throwable with a null message falls back to a fixed network-problem
                        // text.
                        ToastUtil.toast(if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!, this)
                    }
                })
                .addInList(subscriptionList)
    }

    /**
     * Because this is lazy, the timestamp is taken once per activity instance. A user id of 42 and
     * banner position 1 give "42" + millis + "_invitation1.png", so repeated taps on the same page
     * find the same file.
     */
    private val imageNameForward by lazy { state.userProfileData.profile.id.toString() + System.currentTimeMillis() + "_invitation" }
    /**
     * Set by each button handler before saveImage runs, because saveImage and the file-existence
     * check read it rather than taking a parameter.
     */
    var imageName = ""

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionManager so the request made by verifyStoragePermissions
        // receives its answer.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()

        // Storage permission is requested up front because saveImage writes poster files.
        PermissionManager.verifyStoragePermissions(this)

    }

    override fun initEvent() {
        super.initEvent()
        layout_copy.onSingleClick {
            // The share text joins the daili_kouling string, the download URL, the invite_code
            // string and the user's invite code. The same text is also stored in
            // state.clipTextBySelf.
            ClipboardManager(this).copyInClipboard(getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
            state.clipTextBySelf = getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code
            ToastUtil.toast("分享口令复制成功", this)
        }

        layout_weixin.onSingleClick {
            // imageName must be assigned before the file check and saveImage, since both read it.
            imageName = imageNameForward + banner.getmPostion() + ".png"
            ProgressView.showProgress(this@Invivate2Activity)
            ClipboardManager(this).copyInClipboard(getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
            state.clipTextBySelf = getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code
            ToastUtil.toast("分享口令复制成功", this)
            // Short-circuit: an existing file skips rendering. Otherwise saveImage renders the
            // poster, and sharing happens only if saving succeeded.
            if ((FileUtils.getInstance().isFileExits(imageName) || saveImage())) {
                ShareFileUtils.shareImageToWeChat(this, FileUtils.getInstance().getFilePath(imageName));
            }
            ProgressView.dismissProgress()
        }
        // Same flow as the WeChat handler, but the poster goes to the moments target.
        layout_weixin_friend.onSingleClick {
            imageName = imageNameForward + banner.getmPostion() + ".png"
            ProgressView.showProgress(this@Invivate2Activity)
            ClipboardManager(this).copyInClipboard(getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
            ToastUtil.toast("分享口令复制成功", this)
            state.clipTextBySelf = getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code
            if ((FileUtils.getInstance().isFileExits(imageName) || saveImage())) {
                ShareFileUtils.shareImageToWeChatFriend(this, FileUtils.getInstance().getFilePath(imageName));
            }
            ProgressView.dismissProgress()
        }
        // Same flow again, with QQ as the target.
        layout_QQ.onSingleClick {
            imageName = imageNameForward + banner.getmPostion() + ".png"
            ProgressView.showProgress(this@Invivate2Activity)
            ClipboardManager(this).copyInClipboard(getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
            ToastUtil.toast("分享口令复制成功", this)
            state.clipTextBySelf = getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code
            if ((FileUtils.getInstance().isFileExits(imageName) || saveImage())) {
                ShareFileUtils.shareImageToQQ(this, FileUtils.getInstance().getFilePath(imageName));
            }
            ProgressView.dismissProgress()
        }
        // Saves the current poster without sharing it. saveImage shows its own success or failure
        // toast, so its return value is not needed here.
        layout_save.onSingleClick {
            imageName = imageNameForward + banner.getmPostion() + ".png"
            ClipboardManager(this).copyInClipboard(getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code)
            state.clipTextBySelf = getString(R.string.daili_kouling) + state.userProfileData.taoke.app.download_url + getString(R.string.invite_code) + state.userProfileData.profile.invite_code
            saveImage()
        }
    }

    /**
     * Renders the banner's currently visible page to a bitmap, writes it under imageName, then
     * broadcasts a media-scan intent for that path so the image appears in the gallery. It toasts
     * the outcome and returns whether the write succeeded, which the share handlers use to decide
     * whether to share.
     */
    private fun saveImage(): Boolean {
        PermissionManager.verifyStoragePermissions(this)
        ProgressView.showProgress(this)
        val view = banner.currentView
        val isSaveSuccess = FileUtils.getInstance().saveFile(view.printViewBitmap2(), imageName);
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanned path comes from the same FileUtils instance and name used for saving, so the
        // broadcast points at the file just written.
        val uri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(imageName)));
        intent.data = uri;
        sendBroadcast(intent)
        ProgressView.dismissProgress()
        ToastUtil.toast(if (isSaveSuccess) "保存成功" else "保存失败", this)
        return isSaveSuccess
    }
}
