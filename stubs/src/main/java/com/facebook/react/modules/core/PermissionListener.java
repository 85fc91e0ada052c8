// Stand-in for React Native's permission listener (part of the Jitsi Meet SDK, not rebuilt): gets the answer to a permission request.
package com.facebook.react.modules.core;

public interface PermissionListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
