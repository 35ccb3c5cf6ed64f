/*
 * Walks the square tab of Home first as a guest and then as a signed-in user. A guest's tap ends
 * at login. For a user, the test waits for the academy list to load from the server, taps an
 * academy row, then taps each entry of the Discover header in turn. After each tap it checks which
 * screen started and, for web pages, the title extra and the address left in state.url.
 */
package com.milatec.app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommonWordActivity
import com.milatec.app.ui.activity.DiscoverRankingActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.CustomerServiceDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentTest {
    /** The square tab: login for a guest; for a user the academy, the ranking, 超级命令, 话术, 推广策略, the FAQ and customer service. */
    @Test
    fun squareTabShowsTheDiscoverPage() {
        StandIn.server.reset()
        // Signing out stores an empty token, so Home opens as a guest.
        StandIn.signIn(null)
        val guest = Screen.open(HomeActivity::class.java)
        Screen.tap(guest.findViewById(R.id.navigation_square))
        assertEquals(LoginMainActivity::class.java.name, Screen.started(guest))

        StandIn.signIn("13800000001")
        val home = Screen.open(HomeActivity::class.java)
        Screen.tap(home.findViewById(R.id.navigation_square))
        val discover = home.discoverFragment!!
        val list = discover.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The server sends two academy entries; the check compares their names in order.
        StandIn.idleUntil("the academy") { discover.discoverAcademyRecyclerAdapter.allData.map { it.name } == listOf("新手上路", "进阶技巧") }

        // Scrolling first makes sure the row holding that text is laid out, so rowWith can find
        // it.
        list.scrollToPosition(2)
        Screen.idle()
        Screen.tap(Screen.rowWith(list, "进阶技巧"))
        assertEquals("进阶技巧", Screen.follow(home, CommonWebViewActivity::class.java).intent.getStringExtra("from"))
        assertEquals(StandIn.server.baseUrl() + "spa/academy/advanced.html", state.url)

        // The header is separate from the academy rows and holds the shortcut entries tapped
        // below.
        val header = discover.headerView
        Screen.tap(header.findViewById(R.id.layout_discover_ranking))
        assertEquals(DiscoverRankingActivity::class.java.name, Screen.started(home))
        Screen.tap(header.findViewById(R.id.layout_command))
        assertEquals("超级命令", Screen.follow(home, CommonWebViewActivity::class.java).intent.getStringExtra("from"))
        assertEquals(StandIn.server.baseUrl() + "spa/help/wechat.html", state.url)
        Screen.tap(header.findViewById(R.id.layout_speeches))
        assertEquals("常用话术", Screen.follow(home, CommonWordActivity::class.java).intent.getStringExtra("title"))
        Screen.tap(header.findViewById<View>(R.id.text_share_strategy))
        assertEquals(StandIn.server.baseUrl() + "spa/help/strategy.html", state.url)
        assertEquals(CommonWebViewActivity::class.java.name, Screen.started(home))
        Screen.tap(header.findViewById<View>(R.id.text_faq))
        assertEquals(CommonWebViewActivity::class.java.name, Screen.started(home))
        assertEquals(StandIn.server.baseUrl() + "spa/faq/index.html", state.url)
        Screen.tap(header.findViewById(R.id.layout_kefu))
        // Customer service shows a dialog rather than starting a screen.
        assertTrue(ShadowDialog.getLatestDialog() is CustomerServiceDialog)
    }
}
