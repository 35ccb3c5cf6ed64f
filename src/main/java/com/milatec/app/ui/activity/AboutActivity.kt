/*
 * Shows an about screen whose image view displays a contact QR code, loaded with Glide from the
 * shared user profile state.
 */
package com.milatec.app.ui.activity

import android.widget.ImageView
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import sen.yuan.magic.magic_core.app_module.GlideApp

class AboutActivity(override var content_layout_id:Int = R.layout.activity_about):BaseActivity() {

    override fun initView() {
        super.initView()
        // The default product image shows until the QR code load finishes.
        GlideApp.with(this)
            .load(state.userProfileData.taoke.app.contact_qrcode)
            .placeholder(R.mipmap.default_product)
            .into(findViewById<ImageView>(R.id.image))
    }

}
