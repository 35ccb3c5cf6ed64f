/*
 * Runs copyDesc with an empty callback, so nothing follows it.
 */
package com.milatec.app.ui.pdd.activity

fun PddWebviewActivity.onSingleClickCopyDesc() {
    copyDesc {

    }
}
