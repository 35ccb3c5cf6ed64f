/*
 * Sets up the process-wide services when the application starts: crash capture, the Realm
 * database, the HTTP client, analytics, push, WeChat registration, the Alibaba trade SDK, activity
 * tracking and file downloading. onCreate calls these steps one after another in a set order. On
 * Android 28 and above, each process other than the main one gets its own WebView data directory.
 * getResources and onConfigurationChanged together keep the font scale at 1, so text size ignores
 * the system font-size setting.
 */
package com.milatec.app.base

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.webkit.WebView

import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.api.JPushInterface

import com.aitangba.swipeback.ActivityLifecycleHelper
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.game.rxhttp.HttpManager
import com.milatec.app.crash.CrashHandler
import com.example.lib_base.crash.DefaultCrashHandler
import com.milatec.app.source.state
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import io.realm.Realm
import io.realm.RealmConfiguration

import sen.yuan.magic.magic_core.base.MagicBaseApp
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BaseApp : MagicBaseApp() {

    /**
     * This is the crash-log directory name handed to DefaultCrashHandler.
     */
    val STORE_PATH = "milatec"

    /**
     * Initializes the CrashHandler singleton with this application first. It then registers a
     * DefaultCrashHandler, already pointed at STORE_PATH, as the callback that runs on a crash.
     */
    fun initCrashHandler() {
        CrashHandler.getInstance().init(this)
        val crashHandler = DefaultCrashHandler()
        crashHandler.initCrashDirName(STORE_PATH)
        CrashHandler.getInstance().setOnHandlerCrash(crashHandler)
    }

    private fun initYouMeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
        // A session continues if the app comes back within 1000 * 60 * 5 = 300000 ms, which is
        // five minutes.
        MobclickAgent.setSessionContinueMillis(1000 * 60 * 5)
    }

    private fun initWx() {
        // The WeChat API object is created with state.wx_id and then registered under that same
        // id.
        val api = WXAPIFactory.createWXAPI(this, state.wx_id, true)
        api.registerApp(state.wx_id)
    }

    /**
     * HttpManager gets the preferences name, the token name and the app's versionName, which is
     * read from the package manager at startup.
     */
    private fun initRxHttp() {
        HttpManager.register(
            this,
            state.sp_name,
            this.packageManager.getPackageInfo(this.packageName, 0).versionName,
            state.token_name
        )
    }

    private fun configWebViewForAndroidP() {
        // Android 28 does not let several processes share one WebView data directory. So every
        // process whose name is not the main package name gets a suffix equal to its own process
        // name.
        if (Build.VERSION.SDK_INT >= 28) {
            val processName = this.getProcessName(this)
            if ("com.milatec.app" != processName)
                WebView.setDataDirectorySuffix(processName)
        }
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process and returns its
     * name. If no entry matches, it returns an empty string.
     */
    private fun getProcessName(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info: ActivityManager.RunningAppProcessInfo in am.runningAppProcesses) {
            if (info.pid == Process.myPid())
                return info.processName
        }
        return ""
    }

    /**
     * The WebView suffix must be set before any WebView starts in this process, so
     * configWebViewForAndroidP runs first. Realm.init must come before the default Realm
     * configuration is set further down.
     */
    override fun onCreate() {
        super.onCreate()
        //拦截webview进程不同
        configWebViewForAndroidP()

        //崩溃日志
        initCrashHandler()

        //配置realm初始化
        Realm.init(this)

        //网络框架初始化
        initRxHttp()

        //init bugly
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", true)

        //umeng
        initYouMeng()

        //wx
        initWx()

        //realm配置
        val realmConfiguration = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .build()
        // With deleteRealmIfMigrationNeeded, the default Realm database is deleted and recreated
        // when its schema no longer matches, instead of being migrated. Data stored locally is
        // therefore lost after a schema change.
        Realm.setDefaultConfiguration(realmConfiguration)

        //定义一个Vm策略
        val build = StrictMode.VmPolicy.Builder().build()
        //为当前虚拟机设置策略
        StrictMode.setVmPolicy(build)

        //JPush
        JPushInterface.init(this)

        //jipai
        JAnalyticsInterface.init(this)

        //Ali
        AlibcTradeSDK.asyncInit(this, object : AlibcTradeInitCallback {
            // A failed asynchronous Alibaba init is only logged, as code and message joined by
            // "+"; startup is not stopped.
            override fun onFailure(code: Int, msg: String) {
                NLog.e("aliinit", "$code+$msg")
            }

            // Nothing needs to happen when the Alibaba init succeeds.
            override fun onSuccess() {
            }
        })

        //activity stack tracking
        this.registerActivityLifecycleCallbacks(ActivityLifecycleHelper.build())
        //FileDownloader
        FileDownloader.setupOnApplicationOnCreate(this)
            .connectionCreator(FileDownloadUrlConnection
                .Creator(FileDownloadUrlConnection.Configuration()
                    .connectTimeout(15000) // set connection timeout.
                    .readTimeout(15000) // set read timeout.
                ))
            .commit()

    }

    /**
     * When the new configuration has a font scale other than 1, reading resources runs the
     * getResources override, which resets the scale before super handles the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        //fontscale fix
        if (newConfig.fontScale != 1f)
            // The property read is done only for the reset that getResources performs; the
            // returned value is thrown away.
            resources//fontscale fix
        super.onConfigurationChanged(newConfig)
    }


    /**
     * If the current fontScale is not 1 (for example 1.3), the configuration is replaced with a
     * default one whose fontScale is 1. Every other field is also set to its default, not just the
     * font scale. Each call checks again, so later system changes are undone the next time
     * resources are read.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()//fontscale fix
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }
}
