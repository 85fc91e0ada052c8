// Stand-in for the Bugfender remote logging SDK (a service not rebuilt): log lines are accepted and dropped.
package com.bugfender.sdk;

public final class Bugfender {
    private Bugfender() {
    }

    public static void d(String tag, String text) {
    }
}
