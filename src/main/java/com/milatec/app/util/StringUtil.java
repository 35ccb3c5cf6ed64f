/*
 * Static string helpers for concatenation, masking a range with asterisks, turning
 * separator-delimited strings and URL query strings into maps, regex matching and extraction, and
 * lenient integer parsing. urlSplit first takes the query part through the private TruncateUrlPage
 * and then splits it on & and =. The regex helpers compile their pattern on every call.
 */
package com.milatec.app.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 字符串工具
 *
 */
public class StringUtil {


    /**
     * <p>
     * Description:以string的方式拼接所有字符串
     * </p>
     *
     * @param strs
     * @return
     */
    public static String append(String... strs) {
        // StringBuffer writes a null element as the text "null".
        StringBuffer buffer = new StringBuffer();
        for (String s : strs) {
            buffer.append(s);
        }
        return buffer.toString();
    }

    /**
     * <p>
     * Description:以string的方式拼接所有字符串
     * </p>
     *
     * @param strs
     * @return
     */
    public static String append(int index, String... strs) {
        StringBuffer buffer = new StringBuffer();
        // The number goes first in its default text form, e.g. append(3, "a") gives "3a".
        buffer.append(index);
        for (String s : strs) {
            buffer.append(s);
        }
        return buffer.toString();
    }

    /**
     * <p>
     * Description:以string的方式拼接所有字符串
     * </p>
     *
     * @param strs
     * @return
     */
    public static String append(double index, String... strs) {
        StringBuffer buffer = new StringBuffer();
        // Double text form keeps a fraction, e.g. append(2.0, "x") gives "2.0x".
        buffer.append(index);
        for (String s : strs) {
            buffer.append(s);
        }
        return buffer.toString();
    }

    /**
     * <p>
     * Description:以string的方式拼接所有字符串
     * </p>
     *
     * @param strs
     * @return
     */
    public static String append(float index, String... strs) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(index);
        for (String s : strs) {
            buffer.append(s);
        }
        return buffer.toString();
    }

    /**
     * <p>
     * Description:以split为单位切割字符，只切割最后一个split
     * </p>
     *
     * @param string
     * @param split
     * @return
     */
    public static String split(String string, String split) {
        // Requires string to be non-empty and at least as long as split, or substring throws.
        String result = string.substring(0, string.length() - split.length());
        String end = string.substring(string.length() - 1);
        // Only the final single character is compared with split, so just a one-character split
        // can match, e.g. split("a,b,", ",") gives "a,b".
        if (string.contains(split) && end.equals(split)) {
            return result;
        }
        return string;
    }

    public static String overLay(String string, int start, int end) {
        if (TextUtils.isEmpty(string)) {
            return  "";
        }
        // overLay masks indices start to end inclusive, e.g. overLay("13812345678", 3, 6) gives
        // "138****5678".
        if (start > end) {
            return string;
        }
        // end must be a valid index; a range reaching past the last character leaves the string
        // unmasked.
        if (string.length() <= end) {
            return string;
        }

        String string1 = string.substring(0, start);
        String string2 = string.substring(end + 1);
        String outString = "";
        // Writes end − start + 1 asterisks, one for each masked character.
        for (int i = start; i <= end; i++) {
            outString = StringUtil.append(outString, "*");
        }
        outString = StringUtil.append(string1, outString, string2);
        return outString;

    }

    /**
     * 按分隔符把字符串拆成键值对，值取第一个键值分隔符之后的内容
     */
    public static Map<String, String> transStringToMap(String mapString, String separator, String keyValueSeparator) {
        Map<String, String> map = new HashMap<>();
        // separator is a regular expression, so characters such as "|" or "." must be escaped;
        // trailing empty entries are dropped by split.
        String[] entries = mapString.split(separator);
        for (int i = 0; i < entries.length; i++) {
            // Skips empty entries left by adjacent separators, e.g. the middle one in "a=1;;b=2".
            if (entries[i] != null && entries[i].length() != 0) {
                String[] keyValue = entries[i].split(keyValueSeparator, 2);
                // The key is the text before the first keyValueSeparator and the value all after
                // it, e.g. "b=x=y" gives b -> "x=y". An entry without the separator uses the whole
                // entry as its value, and a repeated key keeps the last value.
                String value = keyValue.length > 1 ? keyValue[1] : entries[i];
                map.put(keyValue[0], value);
            }
        }
        return map;
    }

    /**
     * 检测str字符串是否为BigDecimal数字型,支持int,long,float等
     *
     * @param str :待检测字符串.
     * @return boolean, true:str是数字型的,false:不是数字型
     */
    public static boolean checkStrIsNum(String str) {
        Pattern NUM_PATTERN;
        // Accepts an optional minus sign, digits and an optional fraction; the BigDecimal step
        // below first rewrites forms the pattern lacks, so "1e3" becomes "1000" and "+5" becomes
        // "5", both true.
        String numRegex = "-?[0-9]+(\\.[0-9]+)?";
        NUM_PATTERN = Pattern.compile(numRegex);
        // Null or non-numeric input makes the BigDecimal constructor throw, giving false.
        try {
            // 解决科学计数法的问题,然后在进行比较
            str = (new BigDecimal(str)).toPlainString();
        } catch (Exception e) {
            return false;
        }
        Matcher matcher = NUM_PATTERN.matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        return true;

    }

    /**
     * 通过正则表达式来匹配字符串
     *
     * @param str 需要匹配的字符串
     * @param reg 正则表达式
     * @return true，说明匹配；反之不匹配;
     */
    public static boolean regMatch(String str, String reg) {
        // matches() needs the whole string to fit the pattern, not just a substring.
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        return m.matches();
    }


    /**
     * 是否包含中文
     */
    private static String REG_CHINESE = "[\\\\u4e00-\\\\u9fa5]+";
    /**
     * 是否是字母
     */
    private static String REG_CHAR = "[a-zA-Z]+";
    /**
     * ASCII letters and digits only, with at least one character, so an empty string fails.
     */
    private static String REG_CHAR_AND_NUMBER = "[a-zA-Z0-9]+";
    /**
     * 是否是数字
     */
    private static String REG_NUMBER = "[0-9]+";

    /**
     * 是否只由字母和数字组成（alphanumeric 的中文翻译是 ”字母数字“）
     */
    public static boolean isAlphaNumeric(String contents) {
        Pattern pattern = Pattern.compile(REG_CHAR_AND_NUMBER);
        Matcher matcher = pattern.matcher(contents);
        return matcher.matches();
    }

    /**
     * 去掉网页之后的参数
     *
     * @param sSrc 字符串
     * @return 返回最后一个？之后的字符串
     */
    private static String TruncateUrlPage(String sSrc) {
        String strAllParam = null;
        String[] arrSplit = null;

        // Keeps only the last piece after splitting on '?', e.g. "a?b=1?c=2" gives "c=2"; with no
        // '?', or nothing after it as in "page?", the result is null.
        arrSplit = sSrc.split("[?]");
        // Strings of zero or one character always yield null.
        if (sSrc.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }

        return strAllParam;
    }

    /**
     * 拼接字符串中所有符合正则表达式的部分
     *
     * @param str    字符串
     * @param regEx  正则表达式
     * @return 拼接后的字符串
     */
    public static String getStringByRegEx(String str, String regEx) {
        StringBuffer stringBuffer = new StringBuffer();
        // 编译正则表达式
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        boolean result = matcher.find();
        while (result) {
            stringBuffer.append(matcher.group());
            result = matcher.find();
        }
        return stringBuffer.toString();
    }

    /**
     * 截取符合正则表达式的字符串
     *
     * @param str   字符串
     * @param regEx 正则表达式
     * @return 截取出来的字符串
     */
    public static String subStringByRegEx(String str, String regEx) {
        // 编译正则表达式
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        boolean result = matcher.find();
        if (result) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * 解析url中的参数
     *
     * @param sUrl
     * @return hashMap
     */
    public static Map<String, String> urlSplit(String sUrl) {
        Map<String, String> postMap = new HashMap<>(16);
        String postData;
        String lines[];

        // A null query means the URL had no parameters, so an empty map is returned.
        postData = TruncateUrlPage(sUrl);
        if (postData == null) {
            return postMap;
        }
        // Empty segments from "&&" split to an empty item and are skipped by the check below.
        lines = postData.split("[&]");
        for (String tmpstr : lines) {
            // Splitting on every '=' keeps only the text up to a second '=', e.g. "k=a=b" maps k
            // to "a"; "k=" splits to just "k" and maps k to "".
            String item[] = tmpstr.split("[=]");
            if (item.length > 1) {
                // A repeated key keeps the last value read.
                postMap.put(item[0], item[1]);
            } else {
                if (!"".equals(item[0])) {
                    postMap.put(item[0], "");
                }
            }
        }
        return postMap;
    }

    /**
     * String转Int，转不了返回默认值0
     *
     * @param strInt 需要转化的值
     * @return 成功返回转化后的int型值，失败返回默认值0
     */
    public static int stringToInt(String strInt) {
        int nRet = 0;
        try {
            // Null, empty, decimal or out-of-range text all throw and give 0, so a result of 0
            // does not tell a failure from the input "0".
            nRet = Integer.valueOf(strInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nRet;
    }


    /**
     * <p>
     * Description:截取start到end之间的字符串
     * </p>
     *
     * @param start
     * @param end
     * @param msg
     * @return
     */
    public static String subString(int start, int end, String msg) {
        // end is exclusive; indices outside the string throw instead of being clamped.
        return msg.substring(start, end);

    }

    
    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    public static String unNullString(String nullString) {
        if (nullString == null)
            return "";
        return nullString;
    }
}
