/*
 * Writes Android log lines tagged with the calling code's location: every public method funnels
 * into log, which formats the message with String.format and builds the tag from the stack.
 * dumpHexRange renders bytes as uppercase two-digit hex before logging them at verbose level.
 */
package com.rendalin.lingtong.util;

import android.util.Log;

import java.util.Locale;

public class Logger {
    private static String tagOf(String className) {
        int pos = className.lastIndexOf('.');
        if (pos != -1) {
            className = className.substring(pos + 1);
        }
        return "[m]" + className;
    }

    private static void log(int level, String format, Object... args) {
        // stack[0] is log and stack[1] the public wrapper, so stack[2] is the wrapper's caller;
        // for dumpHex the tag therefore names dumpHexRange. tagOf cuts at the last dot, turning
        // "com.a.Foo::bar[12]  " into "[m]Foo::bar[12]  ".
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        StackTraceElement caller = stack[2];

        String location = String.format(Locale.getDefault(), "%s::%s[%d]  ", caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
        String tag = tagOf(location);
        String message = String.format(format, args);

        Log.println(level, tag, message);
    }

    public static void info(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    /**
     * The text still passes through String.format, so a literal percent sign must be written as
     * %%.
     */
    public static void error(String format) {
        log(Log.ERROR, format);
    }

    public static void verbose(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public static void verboseMessage(String message) {
        log(Log.VERBOSE, "%s", message);
    }

    public static void errorFormat(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    public static void dumpHex(String name, byte[] data) {
        dumpHexRange(name, data, 0, data.length);
    }

    public static void dumpHexRange(String name, byte[] data, int start, int len) {
        StringBuffer buffer = new StringBuffer();
        String hex;
        buffer.append(name);
        buffer.append(" len:" + len + ",data:[");
        for (int i = start; i < start + len; i++) {
            // Masking with 0xFF turns negative bytes positive and single digits are zero-padded:
            // -1 becomes "FF ", 10 becomes "0A ". start + len must not exceed data.length.
            hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buffer.append(hex.toUpperCase(Locale.getDefault()) + " ");
        }
        buffer.append("]");
        Logger.verboseMessage(buffer.toString());
    }
}
