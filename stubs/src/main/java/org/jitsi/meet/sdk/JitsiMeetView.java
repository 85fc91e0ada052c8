// Stand-in for the Jitsi Meet SDK's conference view (a service not rebuilt): a real FrameLayout that shows no conference; joining only keeps the options.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class JitsiMeetView extends FrameLayout {
    private JitsiMeetViewListener listener;
    private JitsiMeetConferenceOptions conferenceOptions;

    public JitsiMeetView(Context context) {
        super(context);
    }

    public JitsiMeetViewListener getListener() {
        return listener;
    }

    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    public void join(JitsiMeetConferenceOptions options) {
        conferenceOptions = options;
    }

    public void leave() {
        conferenceOptions = null;
    }

    public void dispose() {
        conferenceOptions = null;
        listener = null;
    }
}
