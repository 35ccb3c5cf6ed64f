/*
 * A single Robolectric test walks through the first launch. It starts MainActivity, waits for the
 * RawDialog, taps continue, then builds the HomeActivity that MainActivity started and waits until
 * more than eight visible texts appear. At each stop, show prints the visible texts and saves a
 * PNG of the view. StandIn provides the polling and the dialog lookup.
 */
package com.milatec.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.widget.RawDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): boots the app under Robolectric against the server stand-in, runs MainActivity, prints what the
 * screen shows and writes PNGs of it under app/target/. Not a test of its own: run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("server stand-in: " + StandIn.server.baseUrl())
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        var raw: RawDialog? = null
        StandIn.idleUntil("the privacy dialog") {
            raw = StandIn.dialogOf(main, RawDialog::class.java) as RawDialog?
            raw?.dialog?.isShowing == true
        }
        // The dialog is captured from its own window's decor view, because it is not part of the
        // activity's view tree.
        show("first-open", raw!!.dialog!!.window!!.decorView)
        raw!!.dialog!!.findViewById<View>(R.id.tv_continue).performClick()
        StandIn.idleUntil("the home screen") {
            shadowOf(main).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name
        }
        // Robolectric only records the started intent, so HomeActivity is built by hand from it.
        // nextStartedActivity also takes that intent off the queue.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        StandIn.idleUntil("the home feed", 5000) { texts(home.window.decorView).size > 8 }
        show("home", home.window.decorView)
    }

    /**
     * A depth-first walk: a hidden group drops its whole subtree, and blank texts are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(name: String, view: View) {
        println("== $name: " + texts(view).joinToString(" | "))
        // maxOf keeps a view not yet laid out (width or height 0) from reaching createBitmap,
        // which rejects zero sizes.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-$name.png").absoluteFile.also { it.parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: " + file.absolutePath)
    }
}
