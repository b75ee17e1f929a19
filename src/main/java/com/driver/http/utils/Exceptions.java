/*
 * Builds a message with String.format and always throws IllegalArgumentException.
 */
package com.driver.http.utils;

public class Exceptions {

    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
