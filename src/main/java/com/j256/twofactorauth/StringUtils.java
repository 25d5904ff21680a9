/*
 * Reports whether a string is null or has zero length.
 */
package com.j256.twofactorauth;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
