/*
 * Formats strings for display: scaling large numbers to 万 units, zero-padding, rounding to two
 * decimals, trimming a trailing .0, masking phone digits and indenting the first line. The numeric
 * helpers parse the receiver, so text that is not a number throws NumberFormatException.
 */
package sen.yuan.magic.magic_core.xFunctor

import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import java.math.BigDecimal

fun String.requireIsWan(): String {
    // For example, "25000" becomes "2.5万", while "9999" is returned unchanged.
    return if (this.toFloat() >= 10000) {
        "${this.toFloat() / 10000}万"
    } else {
        this
    }
}

fun String.requireIsWanNoUnit(): String {
    return if (this.toFloat() >= 10000) {
        "${this.toFloat() / 10000}"
    } else {
        this
    }
}

fun String.requireCustomLenthNumber(lenth: Int): String {
    // For example, "7.0" with lenth 3 first becomes "7" and is then left-padded to "007". Strings
    // already at least lenth long are not padded.
    var res = this.replace(".0", "")
    if (res.length < lenth) {
        res = StringBuilder().also { builder ->
            val temp = Array(lenth - res.length) { "" }
            temp.indices.forEach {
                temp[it] = "0"
            }
            builder.apply { append(temp.reduce { acc, s -> acc + s }) }.apply { append(res) }
        }.toString()
    }
    return res
}

/**
 * 四舍五入，保留两位小数
 */
fun String.to2DecimalString2(): String {
    // Half-up rounding on the exact decimal, so "2.345" gives "2.35".
    val num = BigDecimal(this)
    return num.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
}
/**
 * 四舍五入，保留两位小数
 */
fun Double.to2DecimalString2(): String {
    // valueOf reads the shortest decimal form (2.345), not the binary value just below it
    val num = BigDecimal.valueOf(this)
    return num.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
}


/**
 * 四舍五入，保留两位小数
 */
fun String.to2DecimalString(): String = String.format("%.2f", this.toDouble())


/**
 * 四舍五入，保留两位小数
 */
fun Double.to2DecimalString(): String = String.format("%.2f", this)

/**
 * 清理小数末尾的0和小数点
 */
fun String.cleanEndNumber(): String {
    if (this.endsWith(".0")) return this.replace(".0", "")
    return this
}

/**
 * 手机号隐藏中间四位
 */
fun String.hidePhoneMiddle(): String {
    // "13812345678" becomes "138****5678". The range 3..6 is inclusive, so exactly four characters
    // are replaced.
    return if (this.length >= 8) this.replaceRange(3..6, "****")
    else this
}

/**
 * 首行缩进 marginFirstLine
 */
fun String.createIndentedText(marginFirstLine: Int): SpannableString {
    val res = SpannableString(this)
    // The first line is indented by marginFirstLine pixels and the other lines by 0.
    res.setSpan(LeadingMarginSpan.Standard(marginFirstLine, 0), 0, res.length, 18)
    return res
}
