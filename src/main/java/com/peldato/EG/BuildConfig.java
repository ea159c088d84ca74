package com.peldato.EG;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
