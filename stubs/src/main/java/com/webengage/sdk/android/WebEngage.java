// Stand-in for the WebEngage analytics SDK (a service that is not rebuilt): hands out the
// analytics and user handles; nothing is sent anywhere.
package com.webengage.sdk.android;

import java.util.Map;

public final class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();
    private final Analytics analytics = new Analytics();
    private final User user = new User();

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }

    public void receive(Map<String, String> data) {
    }

    public void setRegistrationID(String token) {
    }
}
