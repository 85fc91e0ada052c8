// Stand-in for the Truecaller sign-in SDK (a service not rebuilt): Truecaller is never available, so asking for the profile reports a failure and sign-in goes by OTP.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TruecallerSDK {
    private static TruecallerSDK instance;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static synchronized void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    /** Null until init has been called. */
    public static synchronized TruecallerSDK getInstance() {
        return instance;
    }

    /** The scope's callback gets onFailureProfileShared later on the main thread. */
    public void getUserProfile(Activity activity) {
        ITrueCallback callback = scope.callback;
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailureProfileShared(new TrueError()));
    }

    /** No Truecaller screen is ever started, so no result is Truecaller's: answers false. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
