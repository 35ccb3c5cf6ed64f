/*
 * A single shared click listener that ignores every click.
 */
package com.milatec.app.source

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // No-op
    }
}
