/*
 * Turns an image view into a tap toggle that shows or hides the text of its paired EditText. The
 * icon pair is read as (hide icon, show icon). The view's tag stores the current state as "hide"
 * or "show". Each tap flips the icon, the tag and the input type together, then moves the cursor
 * to the end of the text.
 */
@file:JvmName("PasswordVisibleControlKt")

package sen.yuan.magic.magic_core.app_module

import android.text.InputType
import android.widget.EditText
import android.widget.ImageView

import kotlin.Pair

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick

fun Pair<ImageView, EditText>.PasswordVisibleControl(iconResourceIdPair: Pair<Int, Int>) {
    val (imageVisible, editPassword) = this
    val (hideIconResourceId, showIconResourceId) = iconResourceIdPair
    imageVisible.onClick {
        // A missing or unknown tag, such as null on the first tap, counts as hidden, so that tap
        // reveals the text.
        when (imageVisible.tag) {
            "hide" -> {
                imageVisible.imageResource = showIconResourceId
                imageVisible.tag = "show"
                // Both branches keep TYPE_CLASS_TEXT and change only the variation.
                editPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                editPassword.setSelection(editPassword.length())
            }
            "show" -> {
                imageVisible.imageResource = hideIconResourceId
                imageVisible.tag = "hide"
                editPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                editPassword.setSelection(editPassword.length())
            }
            else -> {
                imageVisible.imageResource = showIconResourceId
                imageVisible.tag = "show"
                editPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                editPassword.setSelection(editPassword.length())
            }
        }
    }
}
