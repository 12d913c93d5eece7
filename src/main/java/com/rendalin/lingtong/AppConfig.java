/*
 * Holds a single compile-time constant flag, DEBUG, fixed at false.
 */
package com.rendalin.lingtong;

public final class AppConfig {

    public static final boolean DEBUG = false;
}
