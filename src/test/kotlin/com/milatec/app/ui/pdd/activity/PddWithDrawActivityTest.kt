/*
 * Opens PddWithDrawActivity directly for a signed-in user and waits for the server's balance and
 * account name. It types an amount into edit_money before each tap of button_withdraw. An amount
 * below the minimum is refused by toast with the balance left as it is, while a valid amount
 * lowers the shown balance.
 */
package com.milatec.app.ui.pdd.activity

import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The PDD withdraw screen, a copy of the withdraw screen that nothing starts, so it is opened directly. */
@RunWith(RobolectricTestRunner::class)
class PddWithDrawActivityTest {
    @Test
    fun showsTheBalanceRefusesBelowTheMinimumAndWithdraws() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val screen = Robolectric.buildActivity(PddWithDrawActivity::class.java).setup().get()
        val root = screen.window.decorView
        // The balance arrives after setup, so it is waited on before any field is read.
        StandIn.idleUntil("the balance") { text(root, R.id.text_money) == "258.80" }
        assertEquals("liming@example.com", text(root, R.id.text_zfb_name))

        screen.findViewById<EditText>(R.id.edit_money).setText("9.99")
        tap(screen.findViewById(R.id.button_withdraw))
        assertEquals("最小提现金额10.0元", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.edit_money).setText("100")
        tap(screen.findViewById(R.id.button_withdraw))
        // A withdrawal of 100 from 258.80 should show 158.80. The success toast is checked only
        // after the balance has changed.
        StandIn.idleUntil("the lower balance") { text(root, R.id.text_money) == "158.80" }
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
    }
}
