package com.ZaltaDex.Space.AppSolution.utils;

import android.view.View;

/**
 * Turns an expand arrow: up (180 degrees) when expanded, down when collapsed.
 */
public class ViewAnimator {
    public static void toggleArrow(boolean show, View view) {
        toggleArrow(show, view, true);
    }

    public static void toggleArrow(boolean show, View view, boolean animate) {
        float rotation = show ? 180f : 0f;
        if (animate) {
            view.animate().setDuration(200).rotation(rotation);
        } else {
            view.setRotation(rotation);
        }
    }
}
