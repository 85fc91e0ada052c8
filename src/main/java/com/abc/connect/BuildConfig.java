package com.abc.connect;

/**
 * The build's settings that the app reads, as the Android build writes them: this build is a
 * debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
