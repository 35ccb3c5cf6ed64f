/*
 * Turns epoch timestamps and ISO-style date-time strings into display strings, and turns formatted
 * dates back into epoch seconds. Blank input, null, or the literal text "null" yields "" (null for
 * the Date-returning variant). The UTC8 parsers choose a pattern by whether the text contains ".",
 * shorten the fraction with millisFraction, parse, and then reformat in the device's default time
 * zone. When parsing fails they return the input unchanged.
 */
package sen.yuan.magic.magic_core.xFunctor

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The input is read as epoch seconds: "000" is appended to make milliseconds, so "1508000000"
 * becomes 1508000000000 ms. Text that is not a number throws NumberFormatException, as there is no
 * try here.
 */
fun String?.timeStamp2Date_mm(): String {
        if (this.isNullOrBlank() || this == "null") return ""
        // SimpleDateFormat formats in the default time zone and locale.
        return SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date("${this}000".toLong()))
    }

/**
 * Unlike timeStamp2Date_mm, the input here is read as milliseconds already.
 */
fun String?.timeStamp2Date_dd(): String {
        if (this.isNullOrBlank() || this == "null") return ""
        return SimpleDateFormat("yyyy-MM-dd").format (Date(("$this").toLong()))
    }


/**
 * SimpleDateFormat reads the digits after "." as a count of milliseconds, so the fraction is cut or
 * padded to three digits first: ".123456789" and ".5" stand for 123 and 500 ms.
 */
private fun String.millisFraction() = replace(Regex("\\.(\\d+)")) { "." + it.groupValues[1].padEnd(3, '0').take(3) }

//2017-10-15T01:11:06+08:00
fun String?.UTC8ToDate(): String {
        try {
            if (this.isNullOrBlank() || this == "null") return ""
            // With a fraction, for example "2017-10-15T01:11:06.123456+08:00", millisFraction
            // turns it into ".123" before the S pattern reads it.
            var f = if (this.contains(".")) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSzzz") else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz")
            val d = f.parse(this.millisFraction())
            f = SimpleDateFormat("yyyy-MM-dd")
            return f.format(d)
        } catch (e: Exception) {
            // Any parse or format failure returns the original text instead of throwing.
            return this ?: ""
        }

    }
fun String?.UTC8ToDateCh(): String {
        try {
            if (this.isNullOrBlank() || this == "null") return ""
            var f = if (this.contains(".")) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSzzz") else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz")
            val d = f.parse(this.millisFraction())
            // Same parse as UTC8ToDate; only the output pattern differs, using year, month and day
            // characters.
            f = SimpleDateFormat("yyyy年MM月dd日")
            return f.format(d)
        } catch (e: Exception) {
            return this ?: ""
        }

    }

//2017-10-15T01:11:06+08:00
fun String?.UTC8ToDate_mm(): String {
        try {
            if (this.isNullOrBlank() || this == "null") return ""
            var f = if (this.contains(".")) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSzzz") else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz")
            val d = f.parse(this.millisFraction())
            f = SimpleDateFormat("yyyy-MM-dd HH:mm")
            return f.format(d)
        } catch (e: Exception) {
            return this ?: ""
        }

    }
fun String?.UTC8ToDate_ss(): String {
        try {
            if (this.isNullOrBlank() || this == "null") return ""
            var f = if (this.contains(".")) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSzzz") else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" + "zzzz")
            val d = f.parse(this.millisFraction())
            f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return f.format(d)
        } catch (e: Exception) {
            return this ?: ""
        }

    }
/**
 * Returns the parsed Date itself; both blank input and parse failure give null instead of the
 * original text.
 */
fun String?.UTC8ToDateClass_ss(): Date? {
        try {
            if (this.isNullOrBlank() || this == "null") return null
            val f = if (this.contains(".")) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSzzz") else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz")
            return f.parse(this.millisFraction())
        } catch (e: Exception) {
        }

        return null
    }

/**
 * Parses this with the given pattern and returns epoch seconds, truncating milliseconds with
 * div(1000). For example, "2017-10-15" with "yyyy-MM-dd" gives local midnight in seconds. On
 * failure it prints the stack trace and returns "".
 */
fun String.timeStamp(format: String): String {
    var time = ""
    try {
        time = SimpleDateFormat(format).parse(this)!!.time.div(1000).toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return time
}
