package com.obvator.avd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
