/*
 * Always throws IllegalArgumentException whose message is String.format(messageTemplate,
 * messageArgs).
 */
package com.dravavik.mall.util;

public class Preconditions {

    public static void throwIllegalArgument(String messageTemplate, Object... messageArgs) {
        throw new IllegalArgumentException(String.format(messageTemplate, messageArgs));
    }
}
