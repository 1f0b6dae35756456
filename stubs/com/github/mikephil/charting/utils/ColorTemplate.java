// Stand-in for MPAndroidChart's ColorTemplate: five palettes of slice colours and a light blue.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Only these five palettes and getHoloBlue are given here; MPAndroidChart's ColorTemplate also has
 * MATERIAL_COLORS and helper methods such as rgb and colorWithAlpha.
 */
public final class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 150), Color.rgb(255, 245, 150), Color.rgb(255, 210, 140),
            Color.rgb(140, 215, 235), Color.rgb(255, 150, 160)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 120), Color.rgb(250, 150, 20), Color.rgb(245, 200, 90),
            Color.rgb(100, 180, 160), Color.rgb(50, 135, 125)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 50), Color.rgb(245, 130, 15), Color.rgb(245, 200, 10),
            Color.rgb(100, 150, 30), Color.rgb(40, 120, 180)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 225, 225), Color.rgb(150, 200, 200), Color.rgb(135, 180, 190),
            Color.rgb(115, 145, 160), Color.rgb(40, 95, 130)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(65, 90, 110), Color.rgb(175, 90, 115), Color.rgb(120, 135, 125),
            Color.rgb(210, 165, 135), Color.rgb(220, 180, 110)};

    private ColorTemplate() {
    }

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
