package com.milatec.app.manager

import android.app.Activity
import com.milatec.app.ui.activity.ShareSettingActivity
import org.jetbrains.anko.startActivity

/**
 * Screen changes started from more than one place.
 */
object NavigationManager {

    fun navigateToShareSettingActivity(activity: Activity) {
        activity.startActivity<ShareSettingActivity>()
    }

    /**
     * The share-limit hint's "set it now": opens the share (push) settings.
     */
    fun pushShareActivity(activity: Activity) {
        activity.startActivity<ShareSettingActivity>()
    }
}
