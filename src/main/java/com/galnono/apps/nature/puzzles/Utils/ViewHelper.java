/*
 * Sets a view's opacity through the view's own setAlpha.
 */
package com.galnono.apps.nature.puzzles.Utils;

import android.view.View;

public class ViewHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
