package com.elderex.silkknots;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
