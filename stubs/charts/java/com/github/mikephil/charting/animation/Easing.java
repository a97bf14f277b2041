/*
 * Stand-in for MPAndroidChart 3.0.x, not the real library: only the members this app calls,
 * written from the app's calls.
 */
package com.github.mikephil.charting.animation;

/** Easing choices for chart animations. */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
