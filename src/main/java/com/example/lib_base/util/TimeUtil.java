package com.example.lib_base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text conversions for server timestamps.
 */
public class TimeUtil {

    /**
     * "2017-10-15T01:11:06+08:00" (optionally with fractional seconds) to "2017-10-15 01:11:06" in
     * the device time zone. Blank input or "null" gives "", unparsable input is returned unchanged.
     */
    public static String utc8ToDate_ss(String utc) {
        if (TextUtils.isEmpty(utc) || "null".equals(utc) || utc.trim().isEmpty()) {
            return "";
        }
        Date date = parseUtc(utc.trim());
        if (date == null) {
            return utc;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    private static Date parseUtc(String utc) {
        // The fraction is dropped first: SimpleDateFormat reads "SSS" as milliseconds, so longer
        // fractions would be misread.
        String s = utc.replaceFirst("\\.\\d+", "");
        // "Z" and "+08:00" are both accepted by the ISO pattern letter X.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.US).parse(s);
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return null;
    }
}
