// Stand-in for Anko (org.jetbrains.anko, not served by any registry): find / findOptional on View and Activity.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

/** findViewById that fails (TypeCastException) when the id is missing. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

/** findViewById that gives null when the id is missing or the view has another type. */
inline fun <reified T : View> View.findOptional(id: Int): T? = findViewById<View>(id) as? T

inline fun <reified T : View> Activity.findOptional(id: Int): T? = findViewById<View>(id) as? T
