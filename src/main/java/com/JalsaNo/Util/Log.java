/*
 * The static methods are named after the platform logger's levels and take a tag and message;
 * arguments are still evaluated at each call site before being dropped.
 */
package com.JalsaNo.Util;

/**
 * Logging wrapper; all calls are no-ops.
 */
public class Log {

    public static void v(String tag, String message) {
    }

    public static void d(String tag, String message, Object ... args) {
    }

    public static void i(String tag, String message, Object ... args) {
    }

    public static void e(String tag, String message, Object ... args) {
    }

    public static void w(String tag, String message, Object ... args) {
    }

}
