/*
 * Opens DiscoverRankingActivity for a signed-in user and checks the ranking's ten items and the
 * order of the first three. It also checks that tapping an item opens CommodityActivity with that
 * product in state.
 */
package com.milatec.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverRankingActivityTest {
    /** The performance ranking (today's best sellers first); an item. */
    @Test
    fun performanceRankingOpensAnItem() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val ranking = Screen.open(DiscoverRankingActivity::class.java)
        // A lambda, so each call reads the adapter's current data and not a snapshot.
        val titles = { ranking.discoverRankingRecyclerAdapter.allData.map { it.short_title } }
        StandIn.idleUntil("the ranking") { titles().size == 10 }
        assertEquals(listOf("辣条大礼包", "玻尿酸补水面膜", "纯棉宽松T恤"), titles().take(3))

        // Lets the rows lay out before rowWith searches the recycler view.
        Screen.idle()
        Screen.tap(Screen.rowWith(ranking.findViewById<RecyclerView>(R.id.recycler_view), "玻尿酸补水面膜"))
        assertEquals(CommodityActivity::class.java.name, Screen.started(ranking))
        assertEquals("610000000004", state.commonProductData.id)
    }
}
