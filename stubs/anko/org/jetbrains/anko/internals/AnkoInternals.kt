// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the intent helpers the app calls
// through AnkoInternals (internalStartActivity, createIntent) and the "no getter" failure of write-only properties.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import org.jetbrains.anko.AnkoException
import java.io.Serializable

/**
 * Builds an explicit intent for a class and copies key–value pairs into its extras, picking the
 * putExtra overload from each value's runtime type; internalStartActivity starts the activity from
 * that intent.
 */
object AnkoInternals {
    const val NO_GETTER: String = "Property does not have a getter"

    fun noGetter(): Nothing = throw AnkoException(NO_GETTER)

    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) fillIntentArguments(intent, params)
        return intent
    }

    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    /**
     * Puts every pair into the intent with the putExtra overload that matches the value's runtime type.
     * Arrays are checked before Serializable (JVM arrays are Serializable), Bundle before Parcelable.
     */
    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is ByteArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is Array<*> -> putArray(intent, key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw AnkoException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun putArray(intent: Intent, key: String, value: Array<*>) {
        // Arrays of other element types are stored as a Serializable here, whereas Anko throws
        // AnkoException for them.
        when {
            value.isArrayOf<String>() -> intent.putExtra(key, value as Array<String?>)
            value.isArrayOf<CharSequence>() -> intent.putExtra(key, value as Array<CharSequence?>)
            value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Array<Parcelable?>)
            else -> intent.putExtra(key, value as Serializable)
        }
    }
}
