/*
 * MagicBus delivers a post only to current subscribers of exactly that event class. A Refresh
 * posted before anyone subscribed is not replayed, and the String reaches neither subscriber.
 * After unsubscribe, no later Refresh arrives, so refreshes ends as [2] and logouts stays empty.
 */
package sen.yuan.magic.magic_core.MagicBus

import org.junit.Assert.assertEquals
import org.junit.Test

class MagicBusTest {
    private class Refresh(val page: Int)
    private class Logout

    @Test
    fun postReachesOnlyTheSubscribersOfThatEventTypeAfterTheyJoin() {
        MagicBus.post(Refresh(0))
        val refreshes = mutableListOf<Int>()
        val logouts = mutableListOf<Logout>()
        val a = MagicBus.toObserverable(Refresh::class.java).subscribe { refreshes.add(it.page) }
        val b = MagicBus.toObserverable(Logout::class.java).subscribe { logouts.add(it) }

        MagicBus.post(Refresh(2))
        MagicBus.post("other")
        a.unsubscribe()
        MagicBus.post(Refresh(3))
        b.unsubscribe()

        assertEquals(listOf(2), refreshes)
        assertEquals(0, logouts.size)
    }
}
