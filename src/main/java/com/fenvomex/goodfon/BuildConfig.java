package com.fenvomex.goodfon;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
