@file:JvmName("ToastExt")

package com.example.lib_base.util

import android.content.Context

/**
 * Kotlin form of [ToastUtil.toast]: `"text".toast(context)`. A null text shows nothing.
 */
fun CharSequence?.toast(context: Context?) {
    ToastUtil.toast(this, context)
}
