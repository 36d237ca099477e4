package com.android.nageban;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
