/*
 * Null-safe empty check in which whitespace-only text still counts as not empty.
 */
package com.branelor.util;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
