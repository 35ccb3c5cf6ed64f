package sen.yuan.magic.magic_core.xFunctor

import java.util.regex.Pattern

/**
 * Regex extraction from HTML text. Patterns are compiled without DOTALL, so "." stops at line
 * breaks. A null source gives an empty list.
 */
object MatchHtmlElementAttrValue {

    /**
     * The first capture group of every match, in order; a pattern without groups yields the whole
     * matches. Example: match("<script>(var a = 1)</script>", "<script>(var a = .*?)</script>")
     * gives ["var a = 1"].
     */
    @JvmStatic
    fun match(source: String?, regex: String): List<String> {
        if (source == null) return emptyList()
        val matcher = Pattern.compile(regex).matcher(source)
        val result = mutableListOf<String>()
        while (matcher.find()) {
            result.add((if (matcher.groupCount() >= 1) matcher.group(1) else matcher.group()) ?: "")
        }
        return result
    }

    /**
     * Every whole match, in order, e.g. the image URLs of a page for "//img.alicdn.com.*?.(gif|png|jpg)".
     */
    @JvmStatic
    fun match2(source: String?, regex: String): List<String> {
        if (source == null) return emptyList()
        val matcher = Pattern.compile(regex).matcher(source)
        val result = mutableListOf<String>()
        while (matcher.find()) {
            result.add(matcher.group())
        }
        return result
    }
}
