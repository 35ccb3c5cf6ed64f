/*
 * Opens the withdraw records screen from the Me tab's income row and checks that its single record
 * shows the right state, amount, account, name and reason. texts collects each id's texts under
 * the activity's decor view, and single() fails unless exactly one row exists.
 */
package com.milatec.app.ui.activity

import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WithDrawRecordActivityTest {
    @Test
    fun meListsTheWithdrawRecords() {
        StandIn.server.reset()
        val (home, me) = FromMe.open("13800000001", "LM0001")
        tap(me.requireView().findViewById(R.id.layout_income))
        val root = follow(home, WithDrawRecordActivity::class.java).window.decorView
        StandIn.idleUntil("the records") { texts(root, R.id.tv_state) == listOf("已到账") }
        assertEquals(listOf("50.0", "liming@example.com", "李明", "提现到支付宝"),
            listOf(R.id.tv_money, R.id.tv_account, R.id.tv_name, R.id.tv_reason).map { texts(root, it).single() })
    }
}
