/*
 * Settings screen that loads the user's state in a chain every time it resumes: profile, then
 * social connections, then an app-update check, each filling part of the layout. Click handlers in
 * initEvent use the state that chain leaves behind: isBindWx picks between unbinding WeChat and
 * the Taobao login, and isUpdate decides whether the version row opens the update dialog. An
 * update is either downloaded with FileDownloader into mSinglePath and handed to the package
 * installer, or opened in a browser. A long click on the version row asks for the camera
 * permission and starts a QR scan; only results beginning with "http" go on to a confirm dialog.
 */
package com.milatec.app.ui.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QRActivity
import com.game.rxhttp.HttpManager
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.milatec.app.BuildConfig
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ConnectionData
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.data_transfer_object.IsUpdateAppData
import com.milatec.app.source.BaseCallBack
import com.milatec.app.source.RxApiSource
import com.milatec.app.source.state
import com.milatec.app.ui.widget.NeedUpdateDialog
import com.milatec.app.ui.widget.UpdateDialog
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader

import java.io.File

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.cancelButton
import org.jetbrains.anko.noButton
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Network subscriptions are added to subscriptionList from BaseActivity, and each Rx chain checks
 * the activity in doOnNext before its handler runs.
 */
class SettingActivity(override var content_layout_id: Int = R.layout.activity_setting) : BaseActivity() {

    /**
     * Set only by getConnections; true when the first social connection exists, so a click on
     * layout_wx offers unbinding instead of login.
     */
    var isBindWx: Boolean = false


    /**
     * Built once when the activity is constructed, so it reads state.userProfileData and
     * NetSource.token as they are at that moment; a later refresh() does not rebuild it.
     */
    var taobaoUrl =
        "https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_TAOBAO_APP_KEY&view=wap&redirect_uri=" + state.userProfileData.taoke.url + "relation-auth-app/" + NetSource.token
    /**
     * Set by the update-check handler; while false, a click on the version row does nothing.
     */
    var isUpdate: Boolean = false
    var singleTask: BaseDownloadTask? = null
    var singleTaskId: Int = 0
    var isUpdateData: IsUpdateAppData = IsUpdateAppData()
    var download_url: String = ""
    /**
     * These external-storage defaults hold only until initData replaces them with getFilesPath
     * results.
     */
    var mSinglePath: String =
        Environment.getExternalStorageDirectory().path + "/milatec/milatec.apk"
    var mSaveFolder: String =
        Environment.getExternalStorageDirectory().path + "/milatec"

    override fun initData() {
        super.initData()
        mSinglePath = getFilesPath("milatec/milatec.apk")
        mSaveFolder = getFilesPath("milatec")
    }

    /**
     * Falls back to internal filesDir only when external storage is not mounted and is removable;
     * otherwise it uses the app-specific external directory for pathStr and asserts that it is
     * non-null.
     */
    private fun getFilesPath(pathStr: String): String {
        return if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()
            && Environment.isExternalStorageRemovable()
        ) {
            filesDir.path + "/" + pathStr
        } else getExternalFilesDir(pathStr)!!.path
    }

    /**
     * First step of the load chain started from onResume; the result handler calls getConnections,
     * which in turn calls checkUpdate, so an error here stops the later steps.
     */
    fun refresh() {
        api.getProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(RefreshActivityGuard(this, this))
            // stores the profile, fills phone / auth / notice switch, then getConnections()
            .subscribe(RefreshResponseHandler(this, this), SettingActivityRefreshErrorAction<UserProfileData>(this, this))
            .addInList(subscriptionList)
    }


    /**
     * Sets isBindWx from whether any connection item exists and shows the first item's
     * screen_name. checkUpdate runs after any result, even a null one, but not after onError.
     */
    fun getConnections() {
        HttpManager.getInstance().requestHttp(RxApiSource.socialConnections, object :
            BaseCallBack<ConnectionData?>() {
            override fun onError(s: String?) {
                s?.let { ToastUtil.toast(it, this@SettingActivity) }
            }

            override fun onResult(t: ConnectionData?) {
                t?.let {
                    isBindWx = when (it.items.isEmpty()) {
                        true -> {
                            text_wx.text = "点击绑定"
                            false
                        }
                        false -> {
                            text_wx.text = it.items[0].screen_name
                            true
                        }
                    }
                }
                checkUpdate()
            }
        })
    }

    private fun checkUpdate() {
        api.isUpdateApp().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(CheckUpdateCurrentActivityGuard(this, this))
            // keeps isUpdateData / download_url / isUpdate and shows the new-version mark
            .subscribe(CheckUpdateResultHandler(this, this), CheckUpdateErrorHandler<IsUpdateAppData>(this, this))
            .addInList(subscriptionList)
    }

    /**
     * The dialog's button downloads in-app only when download_url ends with "apk"; any other link
     * goes to the browser through Anko's browse.
     */
    fun showUpdateDialog() {
        NeedUpdateDialog.newInstance(isUpdateData)
            .setListener(object : NeedUpdateDialog.OnClickListener {
                override fun click() {
                    if (download_url != null) {
                        when (download_url.endsWith("apk")) {
                            true -> downloadApk()
                            false -> browse(download_url)
                        }
                    } else {
                        ToastUtil.toast("获取到下载链接为空", this@SettingActivity)
                    }
                }

                override fun close() {
                }

            })
            .show(
                supportFragmentManager, ""
            )
    }

    /**
     * Deletes any earlier file at mSinglePath before starting, so the completed callback installs
     * the newly written file.
     */
    private fun downloadApk() {
        val url = download_url
        val dialog = UpdateDialog()
        dialog.show(supportFragmentManager, "")
        val file = File(mSinglePath)
        if (file.exists()) {
            file.delete()
        }

        // The returned task is kept in singleTask, and start() stores its id in singleTaskId.
        this.singleTask = FileDownloader.getImpl().create(url)
            .setPath(mSinglePath)
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setListener(object : FileDownloadSampleListener() {

                override fun warn(p0: BaseDownloadTask?) {
                    NLog.e("download progress", "警告")
                }

                override fun error(p0: BaseDownloadTask?, p1: Throwable?) {
                    dialog.dismissAllowingStateLoss()
                    NLog.e("download progress", p1?.localizedMessage.toString())
                    ToastUtil.toast(p1?.localizedMessage.toString(), this@SettingActivity)
                }

                override fun completed(p0: BaseDownloadTask?) {
                    dialog.dismissAllowingStateLoss()
                    NLog.e("download progress", "下载完成")
                    openFile(File(mSinglePath))
                }

                override fun progress(p0: BaseDownloadTask?, p1: Int, p2: Int) {
                    // Widened to Long before multiplying: with 30,000,000 of 40,000,000 bytes,
                    // 30,000,000 * 100 would overflow Int, while the Long gives 75.
                    val progress = (p1.toLong() * 100 / p2).toInt()
                    if (progress >= 0) {
                        NLog.e("download progress", "进度：$progress")
                        dialog.setProgress(progress)
                    }
                }

                override fun blockComplete(p0: BaseDownloadTask?) {
                    NLog.e("download progress", "中断退出")
                }

                override fun paused(p0: BaseDownloadTask?, p1: Int, p2: Int) {
                }

                override fun pending(p0: BaseDownloadTask?, p1: Int, p2: Int) {
                }
            })

        singleTaskId = singleTask?.start()!!
    }

    /**
     * Hands the downloaded APK to the system installer through ACTION_VIEW with the
     * package-archive MIME type.
     */
    private fun openFile(file: File) {
        Log.e("OpenFile", file.name)
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val type =
            "application/vnd.android.package-archive"
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上
            uri = FileProvider.getUriForFile(
                this, "$packageName.fileprovider",
                file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.setDataAndType(uri, type)
        startActivity(intent)
    }

    /**
     * Reloads on every return to the screen, so changes made elsewhere, such as a binding done in
     * the browser, show up here.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * On success it calls refresh() so that getConnections resets isBindWx and the label.
     */
    fun unBindWx() {
        HttpManager.getInstance().requestHttpAllowNull(RxApiSource.deleteWx("1"),
            object : BaseCallBack<Any>() {
                override fun onResult(t: Any?) {
                    ToastUtil.toast("解绑成功", this@SettingActivity)
                    refresh()
                }

                override fun onError(s: String?) {
                    s?.let { ToastUtil.toast(it, this@SettingActivity) }
                }

            })
    }

    override fun initEvent() {
        super.initEvent()
        // A build with DISABLE_TAOBAO hands the click to SingleClickWeChatBind; otherwise a bound
        // account is offered unbinding and an unbound one goes to the Taobao login with taobaoUrl.
        layout_wx.onClick {
            if (BuildConfig.DISABLE_TAOBAO) {
                SingleClickWeChatBind(layout_wx, this@SettingActivity).onClick()
            } else {
                if (isBindWx) {
                    alert {
                        message = "是否解绑微信号"
                        yesButton {
                            unBindWx()
                        }
                        noButton {

                        }
                    }.show()
                } else {
                    showTaobao(taobaoUrl)
                }
            }

        }
        image_back.onClick {
            onBackPressed()
        }

        layout_app_version.onClick {
            if (isUpdate) {
                showUpdateDialog()
            }
        }
        // The long click is the only entry to QR scanning: requestPermission scans at once if the
        // camera is already granted.
        layout_app_version.onLongClick {
            requestPermission()
        }

        layout_phone.onClick {
            PhoneClickAction(layout_phone, this@SettingActivity)(this, it)
        }
        layout_change_password.onClick {
            startActivity<PasswordActivity>()
        }
        layout_is_auth.onClick {
            ToastUtil.toast("请到个人中心认证", this@SettingActivity)
        }
        // Copies the text shown in the raw view to the clipboard and does nothing when that text
        // is empty.
        layout_raw.onClick {
            val raw = this@SettingActivity.raw.text.toString()
            if (raw.isNotEmpty()) {
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
                    setPrimaryClip(ClipData.newPlainText(null, raw))
                }
                ToastUtil.toastL("复制成功", this@SettingActivity)
            }
        }
        image_notice.onClick {
            toggleNotice(image_notice)
        }

        layout_about.onClick {
            openAbout(layout_about)
        }
        layout_personal_store.onClick {
            SingleClickPersonalStore(layout_personal_store, this@SettingActivity).onClick()
        }
        layout_my_calss.onClick {
            SingleClickMyClass(layout_my_calss, this@SettingActivity).onClick()
        }
        button_logout.onClick {
            // confirm, then the logout request and the reset (LogoutDialogInit, LogoutConfirmAction)
            LogoutClickAction(button_logout, this@SettingActivity)(this, it)
        }
    }

    /**
     * Request codes kept distinct: 1001 marks the scan result in onActivityResult and 1002 the
     * permission reply.
     */
    val REQUEST_CODE = 1001
    val PERMISSION_REQUEST_CODE = 1002
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {//处理扫描结果（在界面上显示）
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from scan() are handled, and a null data Intent, as on cancel, is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            //处理扫描结果（在界面上显示）
            var result: String?
            // result code 99 carries the decoded text in the "content" extra
            if (resultCode == 99) {
                result = data.getStringExtra("content")
            } else {
                val result2: IntentResult =
                    IntentIntegrator.parseActivityResult(resultCode, data)
                result = result2.contents
            }
            if (result != null) {
                // The check on "http" also accepts "https" links; any other text gets the QR-error
                // toast.
                if (result.startsWith("http")) {
                    // confirm, then the page opens in MenuWebviewActivity (QrOpenConfirmListener)
                    alert(QrResultDialogBuilder(this@SettingActivity, result)).show()
                } else {
                    ToastUtil.toast("二维码错误", this@SettingActivity)
                }

            } else {
                ToastUtil.toast("二维码错误", this@SettingActivity)
            }
        }
    }

    /**
     * Only CAMERA is checked, but all three permissions are requested together, so a reply may be
     * needed even after storage was granted.
     */
    fun requestPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), PERMISSION_REQUEST_CODE
            )
        } else {
            scan()
        }
    }

    /**
     * Uses the zxing IntentIntegrator with QRActivity as the capture screen and REQUEST_CODE as
     * the request code, so the result returns to onActivityResult.
     */
    fun scan() {
        val intentIntegrator = IntentIntegrator(this)
        intentIntegrator.setOrientationLocked(false)
        intentIntegrator.captureActivity = QRActivity::class.java
        intentIntegrator.setRequestCode(REQUEST_CODE)
        intentIntegrator.initiateScan()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults[0] is the CAMERA answer because CAMERA is the first entry in the
            // request array; storage answers do not affect scanning.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scan()
            } else {
                ToastUtil.toast("你拒绝了权限申请，无法打开相机扫码哟！", this)
            }
        }
    }


    /**
     * Login runs through the AlibcLogin library, and SettingActivityTaobaoLoginCallback receives
     * the url to open once login succeeds.
     */
    private fun showTaobao(url: String) {
        // on success the auth page (url) opens through AlibcTrade; a failure shows its message
        AlibcLogin.getInstance()
            .showLogin(SettingActivityTaobaoLoginCallback(this, url))

    }

}
