// Stand-in for the Jitsi Meet SDK's activity delegate (a service not rebuilt): asks the activity for permissions and hands the answer to the waiting listener.
package org.jitsi.meet.sdk;

import android.app.Activity;

import com.facebook.react.modules.core.PermissionListener;

public final class JitsiMeetActivityDelegate {
    private static PermissionListener permissionListener;

    private JitsiMeetActivityDelegate() {
    }

    public static synchronized void requestPermissions(Activity activity, String[] permissions, int requestCode,
            PermissionListener listener) {
        permissionListener = listener;
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener;
        synchronized (JitsiMeetActivityDelegate.class) {
            listener = permissionListener;
            permissionListener = null;
        }
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The host activity is gone: a permission answer has no one left to go to. */
    public static synchronized void onHostDestroy(Activity activity) {
        permissionListener = null;
    }
}
