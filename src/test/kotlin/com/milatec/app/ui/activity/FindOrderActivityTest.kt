/*
 * Exercises FindOrderActivity's two pages, order search at tab 0 and order retrieval at tab 1,
 * reached through the Me tab as a signed-in user. submit() clears the last toast, types an order
 * id, taps find and idles until a given condition holds, either a toast or a change in the result
 * card. The server is reset before each test, because a retrieval changes who owns an order and
 * the repeated retrieval in the first test depends on that. The last test checks that a recreated
 * activity still shows the retrieval page.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import com.milatec.app.ui.fragment.FindOrderFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FindOrderActivityTest {
    @Before
    fun reset() = StandIn.server.reset()

    private fun open(phone: String, code: String): FindOrderActivity {
        // FromMe signs in and waits until Me shows the invite code, so the find-order entry is
        // ready to tap.
        val (home, me) = FromMe.open(phone, code)
        tap(me.requireView().findViewById(R.id.layout_find_order))
        return follow(home, FindOrderActivity::class.java)
    }

    /**
     * Selecting the tab creates or shows its page; here the fragment's position equals the tab
     * index.
     */
    private fun page(screen: FindOrderActivity, tab: Int): View {
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        return screen.supportFragmentManager.fragments.filterIsInstance<FindOrderFragment>().first { it.position == tab }.requireView()
    }

    private fun submit(page: View, id: String, done: () -> Boolean) {
        // Without this reset, toasted() would see a toast from an earlier step and stop waiting
        // too early.
        ShadowToast.reset()
        page.findViewById<EditText>(R.id.edit).setText(id)
        tap(page.findViewById(R.id.text_find))
        StandIn.idleUntil("the answer for $id", done = done)
    }

    /**
     * True once any toast has appeared since the last reset.
     */
    private fun toasted() = ShadowToast.getTextOfLatestToast() != null

    @Test
    fun searchShowsTheSettlementStateAndRetrieveClaimsTheOrder() {
        val screen = open("13800000001", "LM0001")
        val search = page(screen, 0)
        assertEquals("订单查询", text(search, R.id.text_type))
        submit(search, "T1002") { search.findViewById<FrameLayout>(R.id.layout_container).childCount > 0 }
        assertEquals("订单号：T1002", text(search, R.id.text_order_id))
        assertEquals("已结算", text(search, R.id.status_name))
        assertEquals("已结算到余额", text(search, R.id.wallet_status))
        // Only the part before the decimal point is checked, which leaves the amount's decimal
        // format open.
        assertEquals("69", text(search, R.id.pay_price).substringBefore('.'))

        val retrieve = page(screen, 1)
        assertEquals("订单找回", text(retrieve, R.id.text_type))
        submit(retrieve, "P2001", ::toasted)
        assertEquals("找回成功", ShadowToast.getTextOfLatestToast())
        // The same order again: it now belongs to this user, so the server refuses the retrieval.
        submit(retrieve, "P2001", ::toasted)
        assertEquals("订单已在你的名下，无需找回", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun blankUnknownAndOthersOrdersAreRefusedAndANewSearchReplacesTheCard() {
        val screen = open("13800000002", "WF0002")
        val search = page(screen, 0)
        val cards = search.findViewById<FrameLayout>(R.id.layout_container)
        // An empty field: this tap produces nothing the user sees.
        tap(search.findViewById(R.id.text_find))
        // The condition is already true, so the looper runs once before the check that no toast
        // came.
        StandIn.idleUntil("nothing") { true }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        submit(search, "T9999", ::toasted)
        assertEquals("未查询到该订单，请稍后再试", ShadowToast.getTextOfLatestToast())
        submit(search, "T1001", ::toasted)
        assertEquals("该订单不属于你", ShadowToast.getTextOfLatestToast())
        // Refused searches leave no result card.
        assertEquals(0, cards.childCount)

        submit(search, "T1005") { cards.childCount > 0 }
        assertEquals("已付款", text(search, R.id.status_name))
        submit(search, "T2001") { text(search, R.id.text_order_id) == "订单号：T2001" }
        // A new result replaces the card instead of adding a second one.
        assertEquals(1, cards.childCount)

        submit(page(screen, 1), "T1001", ::toasted)
        assertEquals("该订单已被其他用户找回", ShadowToast.getTextOfLatestToast())
    }

    /** Rebuilt by the system (a turn, a restore), the retrieval page stays the retrieval page. */
    @Test
    fun aRebuiltScreenKeepsTheRetrievalPage() {
        StandIn.signIn("13800000001")
        // Built directly, without going through Me, because only the page kept across recreation
        // is checked.
        val controller = Robolectric.buildActivity(FindOrderActivity::class.java).setup()
        page(controller.get(), 1)
        // recreate() destroys the activity and rebuilds it from its saved state; tab 1 must still
        // hold the retrieval fragment.
        assertEquals("订单找回", text(page(controller.recreate().get(), 1), R.id.text_type))
    }
}
