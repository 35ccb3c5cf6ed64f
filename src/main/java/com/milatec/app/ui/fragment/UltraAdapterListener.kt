package com.milatec.app.ui.fragment

/**
 * Position callback that ignores every position it receives.
 */
internal object UltraAdapterListener : (Int) -> Unit {

    override fun invoke(position: Int) {
    }

}
