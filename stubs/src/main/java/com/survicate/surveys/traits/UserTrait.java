// Stand-in for the Survicate surveys SDK's user trait (a service not rebuilt): a named value about the user, with the named kinds the app uses.
package com.survicate.surveys.traits;

public class UserTrait {
    public final String key;
    public final String value;

    public UserTrait(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static class FirstName extends UserTrait {
        public FirstName(String value) {
            super("first_name", value);
        }
    }

    public static class UserId extends UserTrait {
        public UserId(String value) {
            super("user_id", value);
        }
    }

    public static class Organization extends UserTrait {
        public Organization(String value) {
            super("organization", value);
        }
    }
}
