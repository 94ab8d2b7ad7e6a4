package com.be.nnol1007;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
