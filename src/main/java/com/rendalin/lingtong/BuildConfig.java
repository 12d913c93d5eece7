package com.rendalin.lingtong;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
