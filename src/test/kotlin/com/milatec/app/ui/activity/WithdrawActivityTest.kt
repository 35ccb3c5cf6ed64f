/*
 * Exercises WithdrawActivity, reached from the Me tab. It covers a confirmed withdraw that lowers
 * the balance and adds a record, and the checks that refuse a withdraw first. open waits for the
 * expected balance text, withdraw types an amount and taps the button, and confirm presses the
 * dialog's positive button and waits for a toast. A test therefore calls them in that order.
 */
package com.milatec.app.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import com.milatec.app.ui.activity.FromMe.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {
    /**
     * Each test starts from a freshly reset StandIn.server, so balances begin at the values passed
     * to open.
     */
    @Before
    fun reset() = StandIn.server.reset()

    private fun open(phone: String, code: String, balance: String): WithdrawActivity {
        val (home, me) = FromMe.open(phone, code)
        tap(me.requireView().findViewById(R.id.text_withdraw))
        val screen = follow(home, WithdrawActivity::class.java)
        // Waiting for the exact balance text ensures the screen has its server data before any
        // tap.
        StandIn.idleUntil("the balance") { text(screen.window.decorView, R.id.text_money) == balance }
        return screen
    }

    /** Types [amount] and taps 提现; returns the confirmation dialog if one opened. */
    private fun withdraw(screen: WithdrawActivity, amount: String): AlertDialog? {
        // Both shadows are cleared so that the returned dialog and any toast come only from this
        // tap.
        ShadowDialog.reset()
        ShadowToast.reset()
        screen.findViewById<EditText>(R.id.edit_money).setText(amount)
        tap(screen.findViewById(R.id.button_withdraw))
        // Returns null when the amount was refused before asking, because no AlertDialog was shown
        // after the reset.
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun confirm(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.idleUntil("the withdraw answer") { ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun aConfirmedWithdrawLowersTheBalanceAndIsRecorded() {
        val screen = open("13800000001", "LM0001", "258.80")
        val root = screen.window.decorView
        assertEquals("liming@example.com", text(root, R.id.text_zfb_name))
        // Only the two newest amounts are compared; older entries are not checked.
        assertEquals(listOf("20.70", "0.12"), texts(root, R.id.text_amount).take(2)) // newest first

        val dialog = withdraw(screen, "100")!!
        assertEquals("本次提现金额为100元\n是否确认提现？", shadowOf(dialog).message)
        confirm(dialog)
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        // 258.80 minus 100 gives 158.80, and the new -100.00 entry appears first in text_amount.
        StandIn.idleUntil("the lower balance") { text(root, R.id.text_money) == "158.80" }
        assertEquals("-100.00", texts(root, R.id.text_amount).first())
        // A successful withdraw clears the amount field.
        assertEquals("", text(root, R.id.edit_money))

        tap(screen.findViewById(R.id.button_withdraw_record))
        val records = follow(screen, WithDrawRecordActivity::class.java)
        StandIn.idleUntil("the records") { texts(records.window.decorView, R.id.tv_state) == listOf("审核中", "已到账") }
    }

    @Test
    fun amountRulesAndAMissingAlipayAccountStopTheWithdraw() {
        val screen = open("13800000002", "WF0002", "12.00")
        assertEquals("请设置", text(screen.window.decorView, R.id.text_zfb_name))
        // An empty amount opens no dialog and shows no toast at all.
        assertNull(withdraw(screen, ""))
        assertNull(ShadowToast.getTextOfLatestToast())
        // Each pair is an amount and the toast it must produce. 0.00 is zero, 12.01 exceeds the
        // 12.00 balance, and 9.99 is under the 10.0 minimum; none of them opens a dialog.
        for ((amount, refusal) in listOf("0.00" to "提现金额不可为0元", "12.01" to "提现金额不能大于余额", "9.99" to "最小提现金额10.0元")) {
            assertNull(withdraw(screen, amount))
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        }
        val dialog = withdraw(screen, "12")!!
        // Cancelling the confirmation sends nothing, so no toast appears.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
        confirm(withdraw(screen, "12")!!)
        // With no account set, a confirmed withdraw is refused and the balance stays at 12.00.
        assertEquals("请先设置支付宝账号", ShadowToast.getTextOfLatestToast())
        assertEquals("12.00", text(screen.window.decorView, R.id.text_money))
    }
}
