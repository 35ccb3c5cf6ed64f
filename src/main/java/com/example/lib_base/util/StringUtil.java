package com.example.lib_base.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.Base64;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {

    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

    /**
     * Joins the number and the strings as text, e.g. append(2.5f, "元") gives "2.5元". A null string
     * is written as "null".
     */
    public static String append(float first, String... strs) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        for (String s : strs) {
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * "" for null, otherwise the string itself.
     */
    public static String unNullString(String s) {
        return s == null ? "" : s;
    }

    /**
     * True when str is a decimal number, including scientific notation such as "1e3". Null or other
     * text gives false.
     */
    public static boolean checkStrIsNum(String str) {
        if (str == null) {
            return false;
        }
        try {
            return NUMBER.matcher(new BigDecimal(str).toPlainString()).matches();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Query parameters of a URL: "x?a=1&b&c=2" gives {a=1, b="", c=2}. Values stay URL-encoded, a
     * fragment after '#' is ignored, and a URL without '?' gives an empty map.
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * UTF-8 bytes of text as Base64 without line breaks. Null gives "".
     */
    public static String string2Base64(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The text with its first line indented by marginFirstLine pixels (later lines not indented).
     */
    public static SpannableString createIndentedText(String text, int marginFirstLine) {
        SpannableString res = new SpannableString(text == null ? "" : text);
        res.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, 0), 0, res.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return res;
    }
}
