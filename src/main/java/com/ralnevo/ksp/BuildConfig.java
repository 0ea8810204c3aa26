package com.ralnevo.ksp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
