package com.dravavik.mall.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log output utility class
 * Logging output can be switched on or off
 */
public class LogUtil {
    /**
     * Default tag. configure replaces it only with a non-empty value, so setEnabled keeps it.
     */
    private static String tag = "LogUtil";
    private static boolean enabled = true;

    /**
     * Enable or disable logging
     *
     * @param enable Whether to enable logging
     */
    public static void setEnabled(boolean enable) {
        configure(enable, "");
    }

    /**
     * Print error log with the caller's location (supports formatted strings)
     *
     * @param tag   Log tag (uses default tag if empty)
     * @param format Format string
     * @param args  Formatting arguments
     */
    public static void logError(String tag, String format, Object... args) {
        // format follows String.format rules, so a literal % must be written as %%.
        if (!enabled) return;
        // Use provided tag first; fallback to default when empty
        final String outputTag = resolveTag(tag);

        // Find caller information
        StackTraceElement caller = findCallerElement();
        Log.e(outputTag, "Thread:" + Thread.currentThread().getName() +
                ", at " + caller.getClassName() + "." + caller.getMethodName()
                + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");

        // Output formatted content
        String message = String.format(format, args);
        Log.e(outputTag, message);
    }

    /**
     * Configure log switch and default tag
     *
     * @param enabled       Whether to enable log output
     * @param defaultTag    Default log tag
     */
    public static void configure(boolean enabled, String defaultTag) {
        LogUtil.enabled = enabled;
        if (!TextUtils.isEmpty(defaultTag)) {
            tag = defaultTag;
        }
    }

    /**
     * Use default tag to print error log
     */
    public static void logErrorDefaultTag(String format, Object... args) {
        logError(null, format, args);
    }

    /**
     * Log debug output.
     *
     * @param tag   the tag to use for logging
     * @param msg   the format string of the message
     * @param args  formatting arguments
     */
    public static void logDebug(String tag, String msg, Object... args) {
        if (!enabled) return;
        // msg is always passed through String.format, even with no args, so a literal % must be
        // written as %%.
        Log.d(resolveTag(tag), String.format(msg, args));
    }

    /**
     * Resolve log tag.
     * If the provided tag is empty, return the default tag.
     *
     * @param tag The provided tag.
     * @return The resolved tag.
     */
    private static String resolveTag(String tag) {
        return !TextUtils.isEmpty(tag) ? tag : LogUtil.tag;
    }

    /**
     * Finds the first stack element outside this class after its own frames.
     *
     * @return The calling element.
     */
    private static StackTraceElement findCallerElement() {
        // Frames before the first LogUtil frame, such as Thread.getStackTrace itself, are skipped.
        // Example: Thread.getStackTrace, LogUtil.findCallerElement, LogUtil.logError, Foo.bar
        // gives Foo.bar.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        boolean foundPrefix = false;

        for (StackTraceElement element : stackTrace) {
            boolean isLogUtilClass = element.getClassName().equals(LogUtil.class.getName());
            if (foundPrefix && !isLogUtilClass) {
                return element;
            }
            // The flag is reset on every frame, so only a frame directly after a LogUtil frame can
            // qualify.
            foundPrefix = isLogUtilClass;
        }
        // Null if no frame follows LogUtil's own frames.
        return null;
    }
}
