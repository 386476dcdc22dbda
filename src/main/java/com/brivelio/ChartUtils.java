/*
 * Static helpers for parsing an int with a fallback, checking for null or empty text, and
 * reformatting a date string from one pattern to another; the single shared SimpleDateFormat is
 * why formatDate is synchronized.
 */
package com.brivelio;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChartUtils {

    private static SimpleDateFormat sdf = new SimpleDateFormat();

    public static int toInt(String str, int defValue) {
        try {
            // Any parse failure, including null or text such as "12a", is swallowed so the caller
            // gets defValue.
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input))
            return true;
        return false;
    }

    /**
     * A string that does not match pattern is returned exactly as given, with only a printed stack
     * trace.
     */
    public static final synchronized String formatDate(String pattern, String parttern, String dateString) {
        try {
            // The shared formatter is switched between two patterns within one call, so the lock
            // must cover parse and format together.
            sdf.applyPattern(pattern);
            Date date = sdf.parse(dateString);
            sdf.applyPattern(parttern);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }
}
