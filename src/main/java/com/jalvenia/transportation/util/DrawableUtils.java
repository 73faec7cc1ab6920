/*
 * Each call builds a new Drawable from one ARGB colour int, so a caller can change bounds or state
 * on one without touching another.
 */
package com.jalvenia.transportation.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain drawables made from a single colour, for route badges and backgrounds.
 */
public class DrawableUtils {

    /**
     * A flat fill of the colour.
     */
    public static Drawable fromColor(int color) {
        return new ColorDrawable(color);
    }

    /**
     * A rectangle of the colour with rounded corners, used behind a route's title.
     */
    public static Drawable createBackgroundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is 4 dp turned into pixels with the system display density, e.g.
        // density 2.0 gives 8 px. It uses Resources.getSystem, not the app's context.
        drawable.setCornerRadius(4 * Resources.getSystem().getDisplayMetrics().density);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A round badge of the colour.
     */
    public static Drawable getIcon(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // No size is set, so the oval fills the bounds the view gives it; it is a circle only when
        // width and height are equal.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
