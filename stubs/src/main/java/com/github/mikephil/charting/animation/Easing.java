// Stand-in for MPAndroidChart (not served): easing curves for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /** Slow, fast, slow: a cubic curve in each half. */
    public static final EasingFunction EaseInOutCubic = input -> {
        float t = input * 2;
        if (t < 1) {
            return 0.5f * t * t * t;
        }
        t -= 2;
        return 0.5f * (t * t * t + 2);
    };

    private Easing() {
    }
}
