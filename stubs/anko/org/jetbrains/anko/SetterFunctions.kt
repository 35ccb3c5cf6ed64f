// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the setter-named helpers the app imports
// by name (setTextColorResource, setImageResource). Kept apart from Properties.kt so their JVM names do not
// clash with the property setters there.
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

/** Only here so `import org.jetbrains.anko.setImageResource` resolves; ImageView's own member is what runs. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun ImageView.setImageResource(resId: Int) = setImageResource(resId)
