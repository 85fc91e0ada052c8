// Stand-in for the Intercom support SDK's user registration (a service not rebuilt): accepted and dropped.
package io.intercom.android.sdk.identity;

public class Registration {
    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        return this;
    }
}
