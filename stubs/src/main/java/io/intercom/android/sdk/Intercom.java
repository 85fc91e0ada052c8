// Stand-in for the Intercom support SDK (a service not rebuilt): user registration and attributes are accepted and dropped; the help center is never shown.
package io.intercom.android.sdk;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final Intercom CLIENT = new Intercom();

    private Intercom() {
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void updateUser(UserAttributes userAttributes) {
    }

    public void displayHelpCenter() {
    }
}
