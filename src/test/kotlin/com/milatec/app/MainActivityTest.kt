/*
 * Robolectric tests of the launch flow from MainActivity: the privacy dialog on first open, the
 * update dialog, and the move on to HomeActivity or, for a guest, to the login chooser. Before
 * each test, StandIn.server is reset and no one is signed in. The helpers start MainActivity from
 * a launcher intent, wait until the RawDialog is showing, and poll the started-activity queue for
 * a given screen.
 */
package com.milatec.app

import android.content.Intent
import android.view.View
import com.game.rxhttp.LocalSpUtil
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.NeedUpdateDialog
import com.milatec.app.ui.widget.RawDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Before
    fun reset() {
        StandIn.server.reset()
        StandIn.signIn(null)
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

    private fun rawDialog(main: MainActivity): RawDialog {
        StandIn.idleUntil("the privacy dialog") { StandIn.dialogOf(main, RawDialog::class.java)?.dialog?.isShowing == true }
        return StandIn.dialogOf(main, RawDialog::class.java) as RawDialog
    }

    private fun awaitStarted(main: MainActivity, screen: Class<*>) = StandIn.idleUntil(screen.simpleName) {
        // peekNextStartedActivity leaves the intent queued, so later checks can still read it.
        shadowOf(main).peekNextStartedActivity()?.component?.className == screen.name
    }

    @Test
    fun firstOpenAgreeChecksForUpdateAndOpensHome() {
        val main = start()
        rawDialog(main).dialog!!.findViewById<View>(R.id.tv_continue).performClick()
        awaitStarted(main, HomeActivity::class.java)
        assertTrue(main.isFinishing)
        // Agreeing stores state.first_open under its own key. The second start finds it and goes
        // to home without showing the dialog.
        assertEquals(state.first_open, LocalSpUtil.getString(state.first_open))

        val again = start()
        awaitStarted(again, HomeActivity::class.java)
        assertNull(StandIn.dialogOf(again, RawDialog::class.java))
    }

    @Test
    fun cancellingThePrivacyDialogFinishesWithoutCheckingForUpdates() {
        val main = start()
        rawDialog(main).dialog!!.findViewById<View>(R.id.tv_cancel).performClick()
        // Nothing is awaited after the cancel, so the main looper is idled once before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
        // An empty string means first_open was never stored.
        assertEquals("", LocalSpUtil.getString(state.first_open))
    }

    @Test
    fun anUpdateAnswerOpensTheUpdateDialogAndClosingItGoesOn() {
        StandIn.server.setLatestVersion("9.9.9")
        // With first_open already saved, no privacy dialog comes first, and the start goes
        // straight to the update check.
        LocalSpUtil.saveString(state.first_open, state.first_open)
        val main = start()
        StandIn.idleUntil("the update dialog") { StandIn.dialogOf(main, NeedUpdateDialog::class.java)?.dialog?.isShowing == true }
        val update = StandIn.dialogOf(main, NeedUpdateDialog::class.java)!!
        update.dialog!!.findViewById<View>(R.id.btn_close).performClick()
        awaitStarted(main, HomeActivity::class.java)
    }

    @Test
    fun aGuestAnswerOnHomeOpensTheLoginChooser() {
        StandIn.signIn("13800000001")
        StandIn.server.reset() // the server forgets the token: the next user-data call answers as to a guest
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // With no user input, the guest answer alone has to lead to LoginMainActivity.
        StandIn.idleUntil("the login chooser") {
            shadowOf(home).peekNextStartedActivity()?.component?.className == LoginMainActivity::class.java.name
        }
    }
}
