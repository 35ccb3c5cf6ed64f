/*
 * Sends every path in the activity's imagesPath to ShareFileUtils.shareImageToQZone in a single
 * call.
 */
package com.milatec.app.ui.activity

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

class ShareQZoneAction(private val click: ShareQZoneClick) : () -> Unit {
    override fun invoke() {
        ShareFileUtils.shareImageToQZone(click.activity, click.activity.imagesPath)
    }
}
