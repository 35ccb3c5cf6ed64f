/*
 * Follows Me to IncomeDetailsActivity for a signed-in user and checks the wallet, the income
 * figures for today and yesterday, and the withdraw link.
 */
package com.milatec.app.ui.activity

import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import com.milatec.app.ui.fragment.IncomeDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IncomeDetailsActivityTest {
    @Test
    fun meOpensTheWalletAndPeriodFiguresAndWithdrawFollows() {
        StandIn.server.reset()
        val (home, me) = FromMe.open("13800000001", "LM0001")
        tap(me.requireView().findViewById(R.id.cl_income))
        val screen = follow(home, IncomeDetailsActivity::class.java)
        StandIn.idleUntil("the wallet") { text(screen.window.decorView, R.id.wallet) == "￥258.80" }
        // Selecting the tab makes its IncomeDetailFragment, which is found by a position equal to
        // the tab index.
        fun page(tab: Int) = screen.findViewById<TabLayout>(R.id.tab_layout_income).getTabAt(tab)!!.select().let {
            screen.supportFragmentManager.fragments.filterIsInstance<IncomeDetailFragment>().first { it.position == tab }.requireView()
        }

        val today = page(0) // own order T1001 (17.80) and a team order T1005 (10% of 7.47)
        // 10% of 7.47 is 0.747 and the screen shows 0.74, so the figure is cut to two decimals and
        // not rounded to 0.75.
        assertEquals(listOf("1", "17.80", "1", "0.74"), listOf(R.id.count_self, R.id.income_self_total, R.id.count_agent,
            R.id.income_agent_total).map { text(today, it) })
        val yesterday = page(1) // own order T1002 (20.70)
        assertEquals(listOf("1", "20.70", "0"), listOf(R.id.count_self, R.id.income_self_total, R.id.count_agent).map { text(yesterday, it) })

        tap(screen.findViewById(R.id.text_withdraw))
        // follow asserts that the started screen is WithdrawActivity and then builds it.
        follow(screen, WithdrawActivity::class.java)
    }
}
