// Stand-in for the Jitsi Meet SDK's conference activity (a service not rebuilt): a plain FragmentActivity for the app's conference screens to build on.
package org.jitsi.meet.sdk;

import androidx.fragment.app.FragmentActivity;

public class JitsiMeetActivity extends FragmentActivity {
}
