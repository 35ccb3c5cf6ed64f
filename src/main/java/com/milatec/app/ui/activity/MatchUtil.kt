package com.milatec.app.ui.activity

import java.util.regex.Pattern

/**
 * Picks pieces out of a product page's HTML (Commodity2Activity.getTbDetail).
 */
object MatchUtil {

    /**
     * The text inside the elements that path names ("//script" = every script element), joined by
     * line breaks, or null when the page has none.
     */
    fun matchHtmlElementById(html: String?, path: String): String? {
        if (html == null) return null
        val tag = Pattern.quote(path.trimStart('/'))
        val matcher = Pattern.compile("<$tag(?:\\s[^>]*)?>(.*?)</$tag>", Pattern.DOTALL or Pattern.CASE_INSENSITIVE)
            .matcher(html)
        val parts = mutableListOf<String>()
        while (matcher.find()) {
            parts.add(matcher.group(1) ?: "")
        }
        return if (parts.isEmpty()) null else parts.joinToString("\n")
    }

    /**
     * The JSON object assigned after name in script text ("var _DATA_Detail =" → "{...}"), read up
     * to its matching closing brace, or null when name or the object is missing.
     */
    fun matchScriptElementById(script: String?, name: String): String? {
        if (script == null) return null
        val at = script.indexOf(name)
        if (at < 0) return null
        val start = script.indexOf('{', at + name.length)
        if (start < 0) return null
        var depth = 0
        var inString = false
        var i = start
        while (i < script.length) {
            val c = script[i]
            if (inString) {
                if (c == '\\') i++
                else if (c == '"') inString = false
            } else when (c) {
                '"' -> inString = true
                '{' -> depth++
                '}' -> {
                    depth--
                    if (depth == 0) return script.substring(start, i + 1)
                }
            }
            i++
        }
        return null
    }
}
