/*
 * Follows Me → My team → search and checks the search screen: an empty query only shows a toast,
 * and a query matches members by name or phone within the selected tab. search() resets the
 * recorded toasts before each query, so the empty-query toast cannot be read from an earlier one.
 * found() polls until the tv_name texts equal the expected list.
 */
package com.milatec.app.ui.activity

import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp") // tall enough for every member row
class MyTeamSearchActivityTest {
    @Test
    fun teamSearchFindsMembersByNameOrPhoneInTheChosenTab() {
        StandIn.server.reset()
        val (home, me) = FromMe.open("13800000001", "LM0001")
        tap(me.requireView().findViewById(R.id.layout_my_teams))
        val team = follow(home, MyTeamActivity::class.java)
        tap(team.findViewById(R.id.layout_search))
        val screen = follow(team, MyTeamSearchActivity::class.java)
        val root = screen.window.decorView
        fun search(q: String) {
            ShadowToast.reset()
            screen.findViewById<EditText>(R.id.edit).setText(q)
            tap(screen.findViewById(R.id.click_search))
        }
        fun found(vararg names: String) = StandIn.idleUntil("found ${names.toList()}") { texts(root, R.id.tv_name) == names.toList() }

        search("")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        // A phone prefix matches every direct member, while the 赵 query finds nobody in A级 but
        // finds 赵强 once the 团队 tab is selected.
        search("1380000000")
        found("周杰", "孙丽", "王芳") // A级: the direct members
        search("赵")
        found()
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select() // 团队
        found("赵强")
        search("13800000002")
        found("王芳")
    }
}
