/*
 * Checks that CourseActivity lists the academy articles from the reset test server. Tapping one
 * opens CommonWebViewActivity with the article title as its from extra and the page address in
 * state.url.
 */
package com.milatec.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourseActivityTest {
    /** The academy's articles; an article opens as a web page. */
    @Test
    fun academyArticlesOpenAsWebPages() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val course = Screen.open(CourseActivity::class.java)
        val list = course.findViewById<RecyclerView>(R.id.task_new)
        // Waits for a view with the title rather than for the adapter, because the tap needs the
        // row on screen.
        StandIn.idleUntil("the articles") { Screen.viewWith(list, "三分钟学会发单") != null }
        Screen.tap(Screen.rowWith(list, "三分钟学会发单"))
        val page = Screen.follow(course, CommonWebViewActivity::class.java)
        assertEquals("三分钟学会发单", page.intent.getStringExtra("from"))
        // The page address is the server's base URL plus the article's path.
        assertEquals(StandIn.server.baseUrl() + "spa/academy/post/1.html", state.url)
    }
}
