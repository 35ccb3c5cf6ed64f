package com.milatec.app.util

import android.content.Context

import sen.yuan.magic.magic_core.app_module.ClipboardManager

/**
 * 剪贴板工具：把文字放进系统剪贴板（替换当前内容）
 */
object ClipboardUtil {
    /**
     * Copies text as the primary clip. Without a context (no activity in front) nothing is copied.
     */
    fun copy(text: String, context: Context?) {
        context?.let { ClipboardManager(it).copyInClipboard(text) }
    }
}
