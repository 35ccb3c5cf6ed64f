// Stand-in for Anko (org.jetbrains.anko, not served by any registry): system service properties.
package org.jetbrains.anko

import android.content.ClipboardManager
import android.content.Context
import android.view.inputmethod.InputMethodManager

val Context.clipboardManager: ClipboardManager
    get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
