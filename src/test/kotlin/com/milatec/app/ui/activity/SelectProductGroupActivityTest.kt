/*
 * Goes from ShareSettingActivity to SelectProductGroupActivity and back, checking that the chosen
 * group reaches the server and shows up again in the settings. The settings activity is paused and
 * stopped while the group screen runs, then restarted and resumed to make it show the new group.
 * rows() lays out the RecyclerView by hand and treats a row as selected when its icon was created
 * from the xzcpfz_xz mipmap.
 */
package com.milatec.app.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource

/** Push settings → product group (SelectProductGroupActivity). */
@RunWith(RobolectricTestRunner::class)
class SelectProductGroupActivityTest {
    @Test
    fun picksAnotherGroupAndTheSettingsShowIt() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val settingsRun = Robolectric.buildActivity(ShareSettingActivity::class.java).setup()
        val settings = settingsRun.get()
        // The current group's name appears only after the profile has loaded, so waiting for it
        // means the click below acts on loaded data.
        StandIn.idleUntil("the settings") { settings.findViewById<TextView>(R.id.text_group).text == "女神精选" }
        // Waits out the 500 ms window in which the app ignores a repeated tap.
        Thread.sleep(510)
        settings.findViewById<View>(R.id.layout_choice_product_group).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        settingsRun.pause().stop()

        // StandIn.nextStarted(settings) takes the intent that the click started, so the group
        // screen gets whatever extras the settings screen sent.
        val screen = Robolectric.buildActivity(SelectProductGroupActivity::class.java, StandIn.nextStarted(settings)).setup().get()
        StandIn.idleUntil("the groups") { rows(screen).size == 3 }
        assertEquals(listOf("默认分组" to false, "女神精选" to true, "居家好物" to false), rows(screen).map { it.first to it.second })

        // Selecting the third row must move the mark to that row alone, as the next assertion
        // checks.
        rows(screen)[2].third.performClick()
        assertEquals(listOf(false, false, true), rows(screen).map { it.second })
        Thread.sleep(510)
        screen.findViewById<View>(R.id.click_button).performClick()
        StandIn.idleUntil("the saved group") { screen.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        // The profile, read back through the app's own client, now holds group_id 2.
        assertEquals(2L, MagicSource.api.getProfile().toBlocking().first().data!!.profile.group_id)

        // The activity is brought back to the front without being rebuilt, so the new name shows
        // only if it reloads on restart or resume.
        settingsRun.restart().resume()
        assertEquals("居家好物", settings.findViewById<TextView>(R.id.text_group).text)
    }

    /** (name, selected, row) per group on screen. */
    private fun rows(screen: SelectProductGroupActivity): List<Triple<String, Boolean, View>> {
        val list = screen.findViewById<ViewGroup>(R.id.recycler_view)
        // Robolectric does not lay views out by itself. Without this measure and layout pass the
        // RecyclerView would bind no rows and childCount would be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            val icon = shadowOf(row.findViewById<ImageView>(R.id.image_select).drawable).createdFromResId
            // (name, selected, row). selected is true only when the icon's source resource is the
            // selected mipmap.
            Triple(row.findViewById<TextView>(R.id.text_group).text.toString(), icon == R.mipmap.xzcpfz_xz, row)
        }
    }
}
