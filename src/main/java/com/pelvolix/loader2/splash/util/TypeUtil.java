package com.pelvolix.loader2.splash.util;

public class TypeUtil {

    /**
     * True for null, an empty string or white space only.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
