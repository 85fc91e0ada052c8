// Stand-in for the Survicate surveys SDK (a service not rebuilt): screens and user traits are accepted and dropped; no survey is shown.
package com.survicate.surveys;

import com.survicate.surveys.traits.UserTrait;

import java.util.List;

public final class Survicate {
    private Survicate() {
    }

    public static void enterScreen(String screenName) {
    }

    public static void leaveScreen(String screenName) {
    }

    public static void setUserTraits(List<UserTrait> traits) {
    }
}
