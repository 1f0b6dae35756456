// Stand-in for MPAndroidChart's Easing: the easing curve the charts are asked to animate with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Quadratic ease in and out: slow at both ends, fastest halfway. */
    public static final EasingFunction EaseInOutQuad = input -> input < 0.5f
            ? 2f * input * input
            : 1f - 2f * (1f - input) * (1f - input);

    private Easing() {
    }
}
