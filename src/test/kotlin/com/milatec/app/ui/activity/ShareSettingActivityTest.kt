/*
 * Tests ShareSettingActivity's switches, the push gap counter, the signature check and the two
 * entry rows. signIn() resets the server before each test, and open() waits for the seeded group
 * name, so every switch and field starts from the server's defaults. tap() sleeps past the
 * double-tap window, clicks and idles the main looper. Saved values are checked by reading the
 * profile back through the app's own client.
 */
package com.milatec.app.ui.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource

/** Me → push settings (ShareSettingActivity). */
@RunWith(RobolectricTestRunner::class)
class ShareSettingActivityTest {
    @Before
    fun signIn() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
    }

    private fun open(): ShareSettingActivity {
        val screen = Robolectric.buildActivity(ShareSettingActivity::class.java).setup().get()
        // The group name appears only once the profile has loaded, so the switches are set by then
        // too.
        StandIn.idleUntil("the settings") { screen.findViewById<TextView>(R.id.text_group).text == "女神精选" }
        return screen
    }

    private fun tap(v: View) {
        Thread.sleep(510) // the app ignores a second tap within 500 ms
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * getSwitchStateID returns 1 for a switch that is on; any other value counts as off here.
     */
    private fun on(screen: ShareSettingActivity, id: Int) = screen.getSwitchStateID(screen.findViewById<ImageView>(id)) == 1

    @Test
    fun showsTheSettingsAndSavesTheChanges() {
        val screen = open()
        assertEquals(listOf(false, false, false, false, false, false),
            listOf(R.id.push_customize_content, R.id.push_customize_groups, R.id.push_enable_filehelper,
                R.id.push_sns_ignore_me, R.id.is_robot, R.id.chatroom_is_robot).map { on(screen, it) })
        // The push gap starts at 0 minutes.
        assertEquals("0", screen.findViewById<EditText>(R.id.push_gap_minutes).text.toString())

        tap(screen.findViewById(R.id.push_customize_groups))
        tap(screen.findViewById(R.id.push_sns_ignore_me))
        // Plus, plus, minus from 0 gives 0+1+1-1 = 1, the push_gap_minutes saved below.
        tap(screen.findViewById(R.id.text_plus))
        tap(screen.findViewById(R.id.text_plus))
        tap(screen.findViewById(R.id.text_minus))
        screen.findViewById<EditText>(R.id.signature).setText("米拉精选，每天好物")
        assertTrue(on(screen, R.id.push_customize_groups))
        // The save sends every shown value, so all five fields below are checked from one save.
        tap(screen.findViewById(R.id.button))
        StandIn.idleUntil("the save") { ShadowToast.getTextOfLatestToast() == "设置成功" }

        val kept = MagicSource.api.getProfile().toBlocking().first().data!!.profile
        assertEquals(1, kept.push_customize_groups)
        assertEquals(0, kept.push_customize_content)
        assertEquals(0, kept.push_sns_ignore_me) // shown inverted: switched on = don't ignore me
        assertEquals(1L, kept.push_gap_minutes)
        assertEquals("米拉精选，每天好物", kept.signature)
    }

    @Test
    fun refusesALongSignatureAndOpensBlacklistAndProductGroup() {
        val screen = open()
        tap(screen.findViewById(R.id.is_robot))
        // 101 characters, one over the 100-character limit.
        screen.findViewById<EditText>(R.id.signature).setText("好".repeat(101))
        tap(screen.findViewById(R.id.button))
        assertEquals("推文签名不能超出100个字符", ShadowToast.getTextOfLatestToast())
        // Gives any stray save request time to land. The profile then still holds the defaults, so
        // the refused save also left is_robot off.
        Thread.sleep(300)
        val kept = MagicSource.api.getProfile().toBlocking().first().data!!.profile
        assertEquals(0, kept.is_robot)
        assertEquals("", kept.signature)

        tap(screen.findViewById(R.id.click_black_list))
        assertEquals(CommonWebViewActivity::class.java.name, StandIn.nextStarted(screen).component!!.className)
        // state.url is passed as the failure message, so a wrong URL is printed when the assertion
        // fails.
        assertTrue(state.url, state.url.endsWith("sns/blacklist"))

        tap(screen.findViewById(R.id.layout_choice_product_group))
        assertEquals(SelectProductGroupActivity::class.java.name, StandIn.nextStarted(screen).component!!.className)
    }
}
