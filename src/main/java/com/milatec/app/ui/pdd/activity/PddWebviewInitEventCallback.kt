package com.milatec.app.ui.pdd.activity

/**
 * A no-argument function object whose invocation does nothing.
 */
object PddWebviewInitEventCallback : (() -> Unit) {
    override fun invoke() {
        // 无操作
    }
}
