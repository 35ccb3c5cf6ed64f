/*
 * Joins the current product id and profile id into a .png file name.
 */
package com.milatec.app.ui.activity

import com.milatec.app.source.state

object MaterialShareActivitySaveImageName2 : () -> String {

    override fun invoke(): String {
        return state.commonProductData.id + state.userProfileData.profile.id + ".png"
    }
}
