// Stand-in for the Intercom support SDK's user attributes and their builder (a service not rebuilt): accepted and dropped.
package io.intercom.android.sdk;

public class UserAttributes {
    private UserAttributes() {
    }

    public static class Builder {
        public Builder withName(String name) {
            return this;
        }

        public Builder withEmail(String email) {
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes();
        }
    }
}
