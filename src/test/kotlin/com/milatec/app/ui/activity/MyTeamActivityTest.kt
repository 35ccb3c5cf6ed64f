/*
 * Opens My team from Me and checks the member list on each tab. It covers the tab titles with
 * their counts, sorting by the spinner, the offline chip toggled on and off, a filter popup that
 * leaves nobody, and an account whose team is empty. members() polls the page, advancing the main
 * looper clock 50 ms each round, until the tv_name texts and the 共N人 total both match. The tall
 * screen qualifier keeps every row laid out, so texts sees all of them.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.Spinner
import android.os.Looper
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import com.milatec.app.ui.activity.FromMe.texts
import com.milatec.app.ui.fragment.MyTeamsFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp") // tall enough for every member row
class MyTeamActivityTest {
    @Before
    fun reset() = StandIn.server.reset()

    private fun open(phone: String, code: String): MyTeamActivity {
        val (home, me) = FromMe.open(phone, code)
        tap(me.requireView().findViewById(R.id.layout_my_teams))
        return follow(home, MyTeamActivity::class.java)
    }

    private fun tabs(screen: MyTeamActivity): List<String> {
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        // The two tabs appear only once the counts have arrived, so reading the titles before this
        // wait could find none.
        StandIn.idleUntil("the team counts") { tabs.tabCount == 2 }
        return (0 until 2).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun page(screen: MyTeamActivity, tab: Int): View {
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        // Picks the fragment by its position field rather than its index in the fragment list;
        // requireView throws if that page has no view yet.
        return screen.supportFragmentManager.fragments.filterIsInstance<MyTeamsFragment>().first { it.position == tab }.requireView()
    }

    /** Waits, with the clock moving on (a new spinner selection is reported at the next layout), until the page lists [names] under the total 共N人. */
    private fun members(page: View, vararg names: String) = StandIn.idleUntil("members ${names.toList()}") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // All three conditions must hold in the same round; with no names the total must read 共0人.
        StandIn.settled() && texts(page, R.id.tv_name) == names.toList() && text(page, R.id.tv_total) == "共${names.size}人"
    }

    @Test
    fun aFilterWithNoMatchAndAnEmptyTeamListNobody() {
        val screen = open("13800000001", "LM0001")
        tabs(screen)
        val direct = page(screen, 0)
        members(direct, "周杰", "孙丽", "王芳")
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<MyTeamsFragment>().first { it.position == 0 }
        tap(direct.findViewById(R.id.ll_filter))
        // The filter chips live in the fragment's popup window; committing online together with
        // already-authenticated matches no direct member.
        val filters = fragment.popWindow!!.contentView
        tap(filters.findViewById(R.id.tv_online))
        tap(filters.findViewById(R.id.tv_auth_already))
        tap(filters.findViewById(R.id.tv_commit))
        members(direct)

        val empty = open("13800000003", "ZQ0003")
        assertEquals(listOf("A级(0人)", "团队(0人)"), tabs(empty))
        members(page(empty, 0))
    }

    /** My team from Me: the tab counts, the newest first or the best performers first, the offline chip. */
    @Test
    fun meOpensTheTeamWithCountsSortAndOfflineFilter() {
        val screen = open("13800000001", "LM0001")
        assertEquals(listOf("A级(3人)", "团队(4人)"), tabs(screen))
        val direct = page(screen, 0)
        members(direct, "周杰", "孙丽", "王芳")
        // Spinner index 1 reverses the first order, so 王芳 now leads and 周杰 comes last.
        direct.findViewById<Spinner>(R.id.spinner).setSelection(1, false) // reported at the next layout, as on a device
        members(direct, "王芳", "孙丽", "周杰")
        tap(direct.findViewById(R.id.tvWeChatOffline))
        // The offline chip drops 王芳; tapping it again restores all three.
        members(direct, "孙丽", "周杰")
        tap(direct.findViewById(R.id.tvWeChatOffline))
        members(direct, "王芳", "孙丽", "周杰")
    }
}
