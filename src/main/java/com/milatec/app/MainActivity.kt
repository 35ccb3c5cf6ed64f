/*
 * Launcher screen that gates app start behind a privacy consent dialog, then asks the server
 * whether an update is needed before handing off to the home screen. Flow runs initView → doNext →
 * checkUpdate → either the update dialog and APK download, or toNext → HomeActivity. doNext must
 * run before downloadApk because it fills mSinglePath and mSaveFolder. Both network calls abort
 * through doOnNext when another activity has become current, and their error handlers hide the
 * toast for that case. isSettingBack carries state across a trip to system settings so that
 * onResume can resume the update check.
 */
package com.milatec.app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.BackStartUtil
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.LocalSpUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.IsUpdateAppData
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.NeedUpdateDialog
import com.milatec.app.ui.widget.RawDialog
import com.milatec.app.ui.widget.UpdateDialog
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.AnalyticsConfig
import java.io.File
import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MainActivity(override var content_layout_id: Int = R.layout.activity_main) : BaseActivity() {
    override fun initView() {
        super.initView()
        // When this is not the task root, the activity finishes unless it was opened as launcher
        // MAIN (both the category and the action) or with ACTION_VIEW.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if ((!intent.hasCategory(Intent.CATEGORY_LAUNCHER) || Intent.ACTION_MAIN != action) && action != Intent.ACTION_VIEW) {
                    this@MainActivity.finish()
                    return
                }
            }
        }
        setStatusBar(true)
        // Consent is remembered by storing a non-empty value under state.first_open. The agree
        // callback saves the key as its own value, so later launches skip the dialog and go
        // straight to doNext.
        if (LocalSpUtil.getString(state.first_open).isNotEmpty()) {
            doNext()
        } else {
            RawDialog()
                    .setListener(object : RawDialog.OnClickListener {
                        override fun agree() {
                            LocalSpUtil.saveString(state.first_open, state.first_open)
                            doNext()
                        }

                        override fun cancel() {
                            this@MainActivity.finish()
                        }

                        override fun goWeb() {
                            // The privacy page address is written to shared state before starting
                            // the web screen.
                            state.url = NetSource.API_HOST_URL + "privacy.html"
                            this@MainActivity.startActivity<CommonWebViewActivity>()
                        }
                    })
                    .show(supportFragmentManager, "")
        }
    }

    /**
     * Set only when the user leaves for the background-start settings page, so onResume runs
     * checkUpdate once on return and clears the flag to prevent repeats.
     */
    var isSettingBack = false
    override fun onResume() {
        super.onResume()
        if (isSettingBack) {
            isSettingBack = false
            checkUpdate()
        }
    }

    /**
     * Builds a path under the app's files directory, on external storage when it is available.
     *
     * @param pathStr The relative path to append
     * @return The full path
     */
    private fun getFilesPath(pathStr: String): String {
        // External storage is used when it is mounted, or when it is built in and not removable;
        // otherwise internal filesDir is used. The `!!` assumes getExternalFilesDir returns
        // non-null in the external case.
        return (if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) getExternalFilesDir(null)!!.path + "/" + pathStr else filesDir.path + "/" + pathStr)
    }

    var mSinglePath = ""//单文件下载返回的路径，做临时存储，以便打开文件
    var mSaveFolder = ""//下载存放的根目录

    fun doNext() {
        // The APK target lives inside the mSaveFolder directory; downloadApk and openFile both
        // read mSinglePath, so it must be set here first.
        mSinglePath = getFilesPath("milatec/milatec.apk")
        mSaveFolder = getFilesPath("milatec")
        // Without background-start permission, a non-cancelable alert offers two paths: ignore
        // continues straight to checkUpdate, and settings defers it to onResume via isSettingBack.
        if (!BackStartUtil.canBackgroundStart(this@MainActivity)) {
            alert {
                setCancelable(false)
                setTitle("请打开后台弹出界面权限，以免影响后台打开通知")
                negativeButton("忽略") {
                    checkUpdate()
                }
                positiveButton("去设置") {
                    isSettingBack = true
                    BackStartUtil.toSelfSetting(this@MainActivity)
                }
            }.show()
        } else {
            checkUpdate()
        }
    }

    //检测更新
    internal fun checkUpdate() {
        // The response passes through a guest check, then the status flag, then is_new. A guest
        // response opens login. An update shows NeedUpdateDialog, and every other path reaches
        // toNext.
        is_loading = false
        val observable = api.isUpdateApp()
        showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here routes to the error handler, which checks for this exact
                    // message to skip the toast when the user has already moved to another screen.
                    if (commonX.currentActivity != this@MainActivity) {
                        Log.e("currentActivity", "${commonX.currentActivity}")
                        Log.e("thisActivity", "${this@MainActivity}")
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ t ->
                    if (t.is_guest) {
                        ToastUtil.toast(t.message, this@MainActivity)
                        commonX.loginForwardActivity = this@MainActivity
                        startActivity<LoginMainActivity>()
                        if ((this@MainActivity as MagicBaseActivity) !is HomeActivity) this@MainActivity.finish()
                        // Returning here skips the shared cleanup at the end of this block, so the
                        // stop-refresh event and dialog dismissals do not run on the guest path.
                        return@subscribe
                    } else if (t.status) {
                        if (t.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                        if (commonX.currentActivity == this@MainActivity) {
                            // A null data payload falls back to a default IsUpdateAppData, so the
                            // flow continues instead of failing.
                            val item = t.data ?: IsUpdateAppData()
                            download_url = item.download_url
                            if (item.is_new) {
                                // Both stored category names are blanked whenever an update is
                                // offered.
                                LocalSpUtil.saveString(state.category_name_sp, "")
                                LocalSpUtil.saveString(state.category_name_sp_pdd, "")

                                NeedUpdateDialog.newInstance(item)
                                        .setListener(object : NeedUpdateDialog.OnClickListener {
                                            override fun click() {
                                                if (download_url != null) {
                                                    // Only URLs ending in "apk" are downloaded in-app;
                                                    // any other link is handed to the browser.
                                                    if (download_url.endsWith("apk")) {
                                                        downloadApk()
                                                    } else {
                                                        browse(download_url)
                                                    }
                                                } else {
                                                    ToastUtil.toast("获取到下载链接为空", this@MainActivity)
                                                }
                                            }

                                            override fun close() {
                                                // Closing the update dialog continues startup
                                                // without updating.
                                                toNext()
                                            }
                                        })
                                        .show(supportFragmentManager, "")
                            } else {
                                toNext()
                            }
                        }
                    } else {
                        // A non-success status is shown to the user but still continues to toNext,
                        // so a failed check does not block startup.
                        ToastUtil.toast(t.message, this@MainActivity)
                        if (commonX.currentActivity == this@MainActivity) {
                            toNext()
                        }
                    }
                    // This cleanup runs for every non-guest response and clears both progress
                    // indicators and any swipe-refresh spinner.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    dismissProgressDialog()
                    if (e.message != "当前界面已改变")
                        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", this@MainActivity)
                })
                .addInList(subscriptionList)
    }

    /**
     * Filled by checkUpdate from the server response and read when the update dialog is clicked
     * and by downloadApk.
     */
    var download_url = ""
    /**
     * 下载最新版本
     */
    internal fun downloadApk() {
        val path = download_url
        val dialog_ = UpdateDialog()
        dialog_.show(supportFragmentManager, "")

        val f = File(mSinglePath)
        // An old APK at the same path is removed first, so a stale or partial file is not reused.
        if (f.exists()) {//文件存在先删除之前的文件再重新下载
            f.delete()
        }

        // The task writes to mSinglePath and reports progress up to 300 times, with a 400 ms
        // minimum interval between speed updates.
        singleTask = FileDownloader.getImpl().create(path)
                .setPath(mSinglePath)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(object : FileDownloadSampleListener() {
                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        // Widening to Long avoids Int overflow before the division: for 30,000,000
                        // of 60,000,000 bytes, 3,000,000,000 / 60,000,000 gives 50, whereas Int
                        // math would overflow. A negative result is not shown.
                        val i = (soFarBytes.toLong() * 100 / totalBytes).toInt()
                        if (i >= 0) {
                            NLog.e("download progress", "进度：" + i)
                            dialog_?.setProgress(i)
                        }
                    }

                    override fun blockComplete(task: BaseDownloadTask?) {
                        NLog.e("download progress", "中断退出")
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        dialog_?.dismissAllowingStateLoss()
                        NLog.e("download progress", "下载完成")
                        // On completion the file just written is handed to the system installer.
                        openFile(File(mSinglePath))
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        NLog.e("download progress", e?.localizedMessage.toString())
                        ToastUtil.toast(e?.localizedMessage.toString(), this@MainActivity)
                        // On failure the dialog is closed and the message is toasted; no retry is
                        // attempted.
                        dialog_?.dismissAllowingStateLoss()
                    }

                    override fun warn(task: BaseDownloadTask?) {
                        NLog.e("download progress", "警告")
                    }
                })
        // The id returned by start is kept in singleTaskId alongside the task reference.
        singleTaskId = singleTask!!.start()
    }

    var singleTask: BaseDownloadTask? = null
    var singleTaskId: Int = 0

    fun toNext() {
        // Repeats the guest, status and stale-screen handling of checkUpdate. The difference is
        // that every successful path ends by opening HomeActivity and finishing this screen.
        val market = api.getMarket()
        showProgressDialog()
        market
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (commonX.currentActivity != this@MainActivity) {
                        Log.e("currentActivity", "${commonX.currentActivity}")
                        Log.e("thisActivity", "${this@MainActivity}")
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ t ->
                    if (t.is_guest) {
                        ToastUtil.toast(t.message, this@MainActivity)
                        commonX.loginForwardActivity = this@MainActivity
                        startActivity<LoginMainActivity>()
                        if ((this@MainActivity as MagicBaseActivity) !is HomeActivity) this@MainActivity.finish()
                        return@subscribe
                    } else if (t.status) {
                        if (t.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                        if (commonX.currentActivity == this@MainActivity) {
                            val item = t.data ?: IsUpdateAppData()
                            val version = getVersion()
                            //应用宝  true
                            state.market = item.version == version && AnalyticsConfig.getChannel(this@MainActivity) == "yingyongbao"
                            startActivity(Intent(this@MainActivity, HomeActivity::class.java))
                            this@MainActivity.finish()
                        }
                    } else {
                        ToastUtil.toast(t.message, this@MainActivity)
                        if (commonX.currentActivity == this@MainActivity) {
                            // A failed market request is reported to the crash service. It then
                            // defaults state.market to true before continuing to the home screen.
                            CrashReport.postCatchedException(Throwable(state.http_error_msg))
                            state.market = true
                            startActivity(Intent(this@MainActivity, HomeActivity::class.java))
                            this@MainActivity.finish()
                        }

                    }
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    dismissProgressDialog()
                    if (e.message != "当前界面已改变")
                        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", this@MainActivity)
                })
                .addInList(subscriptionList)
    }

    /**
     * Returns the installed versionName. If the lookup throws, it returns a fixed placeholder text
     * instead, which will not equal a real server version in toNext.
     */
    internal fun getVersion(): String {
        return try {
            val manager = this.packageManager
            val info = manager.getPackageInfo(this.packageName, 0)
            info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            "找不到版本号"
        }

    }

    /**
     * Builds an ACTION_VIEW intent for the APK in a new task.
     */
    private fun openFile(file: File) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val uri: Uri

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this@MainActivity, "$packageName.fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        // The APK MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }
}
