// Stand-in for MPAndroidChart (not served): runs a chart's animations; the phase (0 to 1) scales what is drawn.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener listener;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    /** Grows the values from 0 to their height over the duration. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(easing);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            listener.onAnimationUpdate(a);
        });
        phaseY = 0f;
        animator.start();
    }

    public float getPhaseY() {
        return phaseY;
    }
}
