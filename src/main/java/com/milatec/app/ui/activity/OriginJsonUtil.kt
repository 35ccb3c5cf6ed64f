package com.milatec.app.ui.activity

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a JSON object text taken from a product page (Commodity2Activity.getTbDetail).
 */
object OriginJsonUtil {

    /** Text that is not a JSON object reads as an empty object. */
    fun parse(json: String): OriginJson = try {
        OriginJson(JSONObject(json))
    } catch (e: JSONException) {
        OriginJson(JSONObject())
    }

    class OriginJson(private val json: JSONObject) {
        /** The value of key as text; "" when the key is missing or null. */
        fun getString(key: String): String = if (json.isNull(key)) "" else json.optString(key, "")
    }
}
