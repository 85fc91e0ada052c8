// Stand-in for the Jitsi Meet SDK's entry point (a service not rebuilt): keeps the default conference options.
package org.jitsi.meet.sdk;

public final class JitsiMeet {
    private static JitsiMeetConferenceOptions defaultConferenceOptions;

    private JitsiMeet() {
    }

    public static synchronized void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultConferenceOptions = options;
    }
}
