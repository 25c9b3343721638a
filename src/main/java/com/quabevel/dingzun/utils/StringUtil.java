/*
 * String checks that accept null: null counts as empty, two nulls are equal, and isLengthEqual is
 * false for null while ("abc", 3) is true.
 */
package com.quabevel.dingzun.utils;

/**
 * Null-safe string checks.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isLengthEqual(String str, int length) {
        return str != null && str.length() == length;
    }
}
