package com.base.utils;

import java.util.List;

/**
 * Small checks and formats used across the app.
 */
public class BaseUtils {

    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Two digits, zero-padded: 5 gives "05". */
    public static String getTwoBit(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }
}
