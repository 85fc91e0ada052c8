// Stand-in for the WebEngage analytics SDK (a service that is not rebuilt): events and screens
// are accepted and dropped.
package com.webengage.sdk.android;

import java.util.Map;

public class Analytics {
    public void track(String eventName) {
    }

    public void track(String eventName, Map<String, ?> attributes) {
    }

    public void screenNavigated(String screenName) {
    }

    public void screenNavigated(String screenName, Map<String, ?> data) {
    }

    public void setScreenData(Map<String, ?> data) {
    }
}
