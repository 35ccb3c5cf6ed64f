package com.milatec.app.ui.activity

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Reads one value out of a JSON text by a dotted path: names pick object members, numbers pick
 * array elements, e.g. "data.0.data.deliveryFee". Anything missing or unparsable gives null.
 */
object JsonUtils {

    private val gson = Gson()

    private fun find(json: String?, path: String): JsonElement? {
        if (json.isNullOrEmpty()) return null
        var current: JsonElement? = try {
            JsonParser.parseString(json)
        } catch (e: Exception) {
            return null
        }
        for (key in path.split(".")) {
            current = when {
                current == null || current.isJsonNull -> return null
                current.isJsonArray -> key.toIntOrNull()?.let { index ->
                    current!!.asJsonArray.let { if (index in 0 until it.size()) it[index] else null }
                }
                current.isJsonObject -> current.asJsonObject.get(key)
                else -> return null
            }
        }
        return current
    }

    /** The value at path as text (a primitive's own text, other values as JSON), or null. */
    fun getString(json: String?, path: String): String? {
        val element = find(json, path) ?: return null
        if (element.isJsonNull) return null
        return if (element.isJsonPrimitive) element.asString else element.toString()
    }

    /** The array at path read as a list of clazz (a single object gives a one-element list), or null. */
    fun <T> getStringToList(json: String?, path: String, clazz: Class<T>): List<T>? {
        val element = find(json, path) ?: return null
        return try {
            when {
                element.isJsonArray -> element.asJsonArray.map { gson.fromJson(it, clazz) }
                element.isJsonObject -> listOf(gson.fromJson(element, clazz))
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }
}
