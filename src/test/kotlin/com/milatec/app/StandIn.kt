package com.milatec.app

import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.milatec.standin.ServerStandIn
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * The server stand-in for the tests: one per test JVM, on the port that the build reserved; the build's api.host
 * property points the app at it.
 */
object StandIn {
    val server: ServerStandIn by lazy { ServerStandIn().apply { start() } }

    /** Signs a seed user in the way the login screens do (token kept where the app keeps it); null signs out. */
    fun signIn(phone: String?) = com.milatec.app.source.state.saveUserToken(phone?.let { server.tokenFor(it) } ?: "")

    /** Runs the main looper until [done] holds; the app's network answers arrive on background threads. */
    fun idleUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * True when no request of the app's client is running; the answers of those that ended are then handed to the
     * main thread. A screen that starts several loads shows the last answer to arrive, so steps wait for this.
     */
    fun settled(): Boolean {
        val quiet = sen.yuan.magic.magic_core.source.net.NetSource.okHttpClient.dispatcher().runningCallsCount() == 0
        shadowOf(Looper.getMainLooper()).idle()
        return quiet
    }

    /** The dialog fragment an activity shows under [tag] ("" by default). */
    fun dialogOf(activity: FragmentActivity, type: Class<out DialogFragment>): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()

    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * On a device the app's pictures folder lies inside external storage, which its FileProvider serves, so a share
     * carries content URIs. Here each test's folders lie under the temp folder, which stands for external storage; set
     * before the test JVM's first share, as the provider keeps the roots it first read.
     */
    fun servePictures() = ShadowEnvironment.setExternalStorageDirectory(File(System.getProperty("java.io.tmpdir")).canonicalFile.toPath())

    /** The file behind a shared content URI of the FileProvider's "external" root. */
    fun fileOf(uri: Uri) = File(Environment.getExternalStorageDirectory(), uri.path!!.removePrefix("/external/"))
}
