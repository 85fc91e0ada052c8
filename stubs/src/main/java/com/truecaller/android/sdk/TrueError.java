// Stand-in for the Truecaller sign-in SDK's error (a service not rebuilt): what the failure callback gets when Truecaller is not available.
package com.truecaller.android.sdk;

public class TrueError {
    TrueError() {
    }
}
