// Stand-in for the Jitsi Meet SDK's host activity interface (a service not rebuilt): how the conference asks its activity for permissions.
package org.jitsi.meet.sdk;

import com.facebook.react.modules.core.PermissionListener;

public interface JitsiMeetActivityInterface {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
