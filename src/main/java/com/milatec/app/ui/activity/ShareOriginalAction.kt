/*
 * Turns each path in imagesPath into a File, keeping their order, and passes the whole list to
 * ShareFileUtils.originalShareImage in one call.
 */
package com.milatec.app.ui.activity

import java.io.File

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

class ShareOriginalAction(private val click: ShareOriginalClick) : () -> Unit {
    override fun invoke() {
        val list: ArrayList<File> = ArrayList()
        click.activity.imagesPath.forEach {
            list.add(File(it))
        }

        ShareFileUtils.originalShareImage(click.activity, list)
    }
}
