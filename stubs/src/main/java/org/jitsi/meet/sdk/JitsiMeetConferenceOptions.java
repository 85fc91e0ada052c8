// Stand-in for the Jitsi Meet SDK's conference options and their builder (a service not rebuilt): the room, server, subject, user and settings of a conference, parcelable to pass in an intent.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds a conference's room, server URL, subject, user, audio-muted and welcome-page settings and
 * boolean feature flags; build() copies the Builder's flag bundle, so flags set on the Builder
 * afterwards don't reach built options. The parcel writes and reads fields in the same order, with
 * the URL as text and the user as its display name only, so a null URL or user stays null.
 */
public class JitsiMeetConferenceOptions implements Parcelable {
    private final String room;
    private final URL serverURL;
    private final String subject;
    private final JitsiMeetUserInfo userInfo;
    private final Boolean audioMuted;
    private final Boolean welcomePageEnabled;
    private final Bundle featureFlags;

    private JitsiMeetConferenceOptions(Builder builder) {
        room = builder.room;
        serverURL = builder.serverURL;
        subject = builder.subject;
        userInfo = builder.userInfo;
        audioMuted = builder.audioMuted;
        welcomePageEnabled = builder.welcomePageEnabled;
        featureFlags = new Bundle(builder.featureFlags);
    }

    private JitsiMeetConferenceOptions(Parcel in) {
        room = in.readString();
        String url = in.readString();
        try {
            serverURL = url == null ? null : new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        subject = in.readString();
        String displayName = in.readString();
        userInfo = displayName == null ? null : new JitsiMeetUserInfo();
        if (userInfo != null) {
            userInfo.setDisplayName(displayName);
        }
        audioMuted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        welcomePageEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        featureFlags = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(room);
        out.writeString(serverURL == null ? null : serverURL.toString());
        out.writeString(subject);
        out.writeString(userInfo == null ? null : userInfo.getDisplayName());
        out.writeValue(audioMuted);
        out.writeValue(welcomePageEnabled);
        out.writeBundle(featureFlags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            return new JitsiMeetConferenceOptions(in);
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };

    public static class Builder {
        private String room;
        private URL serverURL;
        private String subject;
        private JitsiMeetUserInfo userInfo;
        private Boolean audioMuted;
        private Boolean welcomePageEnabled;
        private final Bundle featureFlags = new Bundle();

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setServerURL(URL serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            this.audioMuted = audioMuted;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean welcomePageEnabled) {
            this.welcomePageEnabled = welcomePageEnabled;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            featureFlags.putBoolean(flag, value);
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
