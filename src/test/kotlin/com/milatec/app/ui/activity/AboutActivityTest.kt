/*
 * Reaches About the way a user does: Settings is opened, its profile awaited and its About row
 * tapped. AboutActivity is then built from the intent Settings started. The test waits until the
 * image view's drawable is no longer the default_product placeholder resource. It then checks that
 * the drawable is a decoded bitmap.
 */
package com.milatec.app.ui.activity

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.milatec.app.R
import com.milatec.app.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.time.Duration

/** About (AboutActivity, from Settings) shows the contact QR code of the signed-in user's profile. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @Test
    fun showsTheContactQrCodeFromTheProfile() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The phone text appears once the profile has arrived; the QR code's address comes from
        // that profile.
        StandIn.idleUntil("the profile") { settings.findViewById<android.widget.TextView>(R.id.text_phone).text.isNotEmpty() }
        ViewX.touchTime = 0
        settings.findViewById<View>(R.id.layout_about).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val about = Robolectric.buildActivity(AboutActivity::class.java, StandIn.nextStarted(settings)).setup().get()
        val image = about.findViewById<ImageView>(R.id.image)
        // The image the server serves at the profile's contact_qrcode replaces the placeholder.
        StandIn.idleUntil("the QR image") {
            // idleFor advances the looper's clock by 20 ms on each poll, so delayed image-loading
            // tasks get run, not only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(image.drawable).createdFromResId != R.mipmap.default_product
        }
        // A BitmapDrawable with a nonzero width shows the served image was decoded, not just that
        // the placeholder was removed.
        assertEquals(true, (image.drawable as BitmapDrawable).bitmap.width > 0)
    }
}
