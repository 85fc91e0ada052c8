// Stand-in for the WebEngage analytics SDK (a service that is not rebuilt): the user's identity
// and attributes are accepted and dropped.
package com.webengage.sdk.android;

public class User {
    public void login(String userId) {
    }

    public void logout() {
    }

    public void setAttribute(String key, Object value) {
    }

    public void setFirstName(String name) {
    }

    public void setPhoneNumber(String phone) {
    }
}
