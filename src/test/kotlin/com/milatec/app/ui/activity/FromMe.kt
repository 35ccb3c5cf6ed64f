package com.milatec.app.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.MeFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.time.Duration

/** Steps the money and team tests share: open the Me tab as a signed-in user, tap like a user, follow to the next screen. */
internal object FromMe {
    /** Signs [phone] in, opens Home, switches to Me and waits until Me shows the user's invite code and its loads ended. */
    fun open(phone: String, inviteCode: String): Pair<HomeActivity, MeFragment> {
        ViewX.touchTime = 0
        StandIn.signIn(phone)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        ShadowToast.reset()
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_me
        val me = home.meFragment!!
        StandIn.idleUntil("the Me tab") { text(me.requireView(), R.id.text_invitation_code).contains(inviteCode) && StandIn.settled() }
        return home to me
    }

    /** A user's tap, later than the app's 500 ms double-tap window after the last one; then the main looper runs. */
    fun tap(view: View) {
        ViewX.touchTime = 0
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screen [from] started, which must be a [type], set up from the very intent the app sent. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** The texts of the shown views with [id] under [root], e.g. one per list row, after the next frame is laid out. */
    fun texts(root: View, id: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        fun walk(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v.id == id && v is TextView -> listOf(v.text.toString())
            v is ViewGroup -> (0 until v.childCount).flatMap { walk(v.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(root)
    }
}
