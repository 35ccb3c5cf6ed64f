// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the view property helpers. Write-only
// ones throw on read, as Anko's did.
package org.jetbrains.anko

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.jetbrains.anko.internals.AnkoInternals

var TextView.textColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = AnkoInternals.noGetter()
    set(colorId) = setTextColor(ContextCompat.getColor(context, colorId))

var View.backgroundColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = AnkoInternals.noGetter()
    set(colorId) = setBackgroundColor(ContextCompat.getColor(context, colorId))

var View.backgroundResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) {
        background = v
    }

var ImageView.imageResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setImageResource(v)

var ImageView.imageBitmap: Bitmap?
    get() = AnkoInternals.noGetter()
    set(v) = setImageBitmap(v)

var View.padding: Int
    get() = AnkoInternals.noGetter()
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = AnkoInternals.noGetter()
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    get() = AnkoInternals.noGetter()
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = AnkoInternals.noGetter()
    set(v) = setMargins(v, v, v, v)

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = AnkoInternals.noGetter()
    set(v) {
        leftMargin = v
        rightMargin = v
    }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = AnkoInternals.noGetter()
    set(v) {
        topMargin = v
        bottomMargin = v
    }
