/*
 * Checks that HomeActivity shows UpgradeLevelDialog for a member who meets the rule in the class
 * comment, and not for two who miss it. Its upgrade button switches to the Discover tab, with the
 * business fragment visible and the dialog gone. homeAfterProfileOf() first opens Home and its Me
 * tab to fetch the profile, then starts a second Home, which is the one checked.
 */
package com.milatec.app.ui.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** HomeActivity offers the upgrade (UpgradeLevelDialog) to a member with is_x 1, x_level 0 and money_30 >= 3000. */
@RunWith(RobolectricTestRunner::class)
class UpgradeLevelDialogTest {

    /** Signs in, lets the Me tab keep the profile, then starts Home again the way the next launch does. */
    private fun homeAfterProfileOf(phone: String): HomeActivity {
        StandIn.server.reset()
        StandIn.signIn(phone)
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        first.findViewById<View>(R.id.navigation_me).performClick()
        // The Me tab showing the last four digits of the phone marks the profile as fetched and
        // kept.
        StandIn.idleUntil("the profile") {
            first.meFragment?.view?.findViewById<TextView>(R.id.text_user_phone)?.text?.endsWith(phone.takeLast(4)) == true
        }
        // This second Home starts with the profile already kept, which is where the offer is
        // checked.
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun offeredToAJuniorMemberWithEnoughSalesAndLeadsToTheBusinessTab() {
        val home = homeAfterProfileOf("13800000006")
        val dialog = StandIn.dialogOf(home, UpgradeLevelDialog::class.java)!!
        assertTrue(dialog.dialog!!.isShowing)
        dialog.dialog!!.findViewById<View>(R.id.btnUpgrade).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_discover, home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertTrue(home.businessFragment!!.isVisible)
        assertNull(StandIn.dialogOf(home, UpgradeLevelDialog::class.java))

        // is_x 0 (money_30 3100) and x_level 1 (money_30 5200): no offer.
        for (phone in listOf("13800000002", "13800000001")) {
            // Each account gets a reset server and a fresh pair of Home screens, and neither gets
            // the dialog.
            assertNull(StandIn.dialogOf(homeAfterProfileOf(phone), UpgradeLevelDialog::class.java))
        }
    }
}
