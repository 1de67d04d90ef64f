/*
 * Shows or hides an expandable block; collapse uses GONE, so the block takes no layout space.
 */
package com.ZaltaDex.Space.AppSolution.utils;

import android.view.View;

/**
 * Shows or hides an expandable block.
 */
public class ViewVisibility {
    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }
}
