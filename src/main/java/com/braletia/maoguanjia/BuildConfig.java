package com.braletia.maoguanjia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
