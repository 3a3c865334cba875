package com.lanrarex.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
