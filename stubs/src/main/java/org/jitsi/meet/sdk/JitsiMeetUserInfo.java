// Stand-in for the Jitsi Meet SDK's user info (a service not rebuilt): the name shown in a conference.
package org.jitsi.meet.sdk;

public class JitsiMeetUserInfo {
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
