/*
 * Drives SearchActivity under Robolectric against the StandIn server and checks what each search
 * leaves in the shared `state` object. Each test signs in and sets state.recentSearchKeywords
 * before building the activity, so the recent list starts from a known value. Taps go through
 * SearchDetailKit, and each search is checked through the intent it started. The recent list is
 * expected to keep at most ten keywords, newest first, and a reused keyword moves to the front
 * instead of being added again.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.SearchDetailKit.tap
import com.milatec.app.ui.SearchDetailKit.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The search entry — hot words, the tabs, the kept recent keywords. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @Test
    fun hotWordsShowAndAKeywordOnThePddTabOpensTheResults() {
        StandIn.server.reset() // hot words follow what was searched: start from the seed's
        StandIn.signIn("13800000001")
        // Emptied before setup, so the recent-list assertions below see only the keywords this
        // test adds.
        state.recentSearchKeywords = mutableListOf()
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent()).setup().get()
        val hot = search.findViewById<ViewGroup>(R.id.flow_layout_search)
        // The hot words come from the server asynchronously, so the main looper is idled until the
        // flow layout has children before any of them is read.
        StandIn.idleUntil("the hot words") { texts(hot).isNotEmpty() }
        assertEquals(listOf("连衣裙", "口红", "坚果", "面膜", "收纳"), texts(hot).take(5))

        // Selecting this tab before searching is what makes the started intent carry searchType
        // 11; the second test, which searches on the default tab, gets 10.
        tap(search.findViewById(R.id.tab_pdd))
        search.findViewById<EditText>(R.id.edit).setText("抽纸")
        tap(search.findViewById(R.id.click_search))
        val next = shadowOf(search).nextStartedActivity
        assertEquals(SuperSearchActivity::class.java.name, next.component!!.className)
        assertEquals(11, next.getIntExtra("searchType", 0))
        assertEquals("抽纸", state.searchKeyword)
        assertEquals(listOf("抽纸"), state.recentSearchKeywords)

        // Child 1 is the second hot word. Tapping it searches straight away and puts it in front
        // of the keyword searched before.
        tap(hot.getChildAt(1))
        assertEquals(SuperSearchActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        assertEquals("口红", state.searchKeyword)
        assertEquals(listOf("口红", "抽纸"), state.recentSearchKeywords)
    }

    @Test
    fun recentKeywordsAreReusedKeptToTenAndClearedAndAnEmptyKeywordIsRefused() {
        StandIn.signIn("13800000001")
        // Ten keywords already fill the list to the size this test treats as its cap.
        state.recentSearchKeywords = (1..10).map { "k$it" }.toMutableList()
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent()).setup().get()
        val recent = search.findViewById<ViewGroup>(R.id.flow_layout_recent_search)
        assertEquals((1..10).map { "k$it" }, texts(recent))

        // The edit box is still empty, so the search is refused with a toast and no activity is
        // started.
        tap(search.findViewById(R.id.click_search))
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(search).nextStartedActivity)

        // Child 4 is "k5". It moves to the front while the rest keep their order, so the list
        // keeps ten entries with no duplicate.
        tap(recent.getChildAt(4))
        assertEquals(10, shadowOf(search).nextStartedActivity.getIntExtra("searchType", 0))
        assertEquals(listOf("k5", "k1", "k2", "k3", "k4", "k6", "k7", "k8", "k9", "k10"), state.recentSearchKeywords)
        // A new keyword on a full list goes to the front and pushes out the last entry, "k10",
        // which keeps the length at ten.
        search.findViewById<EditText>(R.id.edit).setText("保温杯")
        tap(search.findViewById(R.id.click_search))
        assertEquals(listOf("保温杯", "k5", "k1", "k2", "k3", "k4", "k6", "k7", "k8", "k9"), state.recentSearchKeywords)

        // Clearing must empty both the kept state and the shown flow layout.
        tap(search.findViewById(R.id.click_cancel_recent))
        assertEquals(emptyList<String>(), state.recentSearchKeywords)
        assertEquals(emptyList<String>(), texts(recent))
    }

    /** Deleting one of two typed characters, as a keyboard does, keeps the clear button. */
    @Test
    fun theClearButtonStaysWhileTextRemains() {
        StandIn.signIn("13800000001")
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent()).setup().get()
        val edit = search.findViewById<EditText>(R.id.edit)
        edit.setText("ab")
        shadowOf(Looper.getMainLooper()).idle() // the text listener runs as a coroutine on the main thread
        // Removing the second character leaves "a", so the clear button must still be visible once
        // the listener has run again.
        edit.text.delete(1, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.image_cancel).visibility)
    }
}
