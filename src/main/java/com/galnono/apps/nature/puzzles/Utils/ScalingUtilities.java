/*
 * Loads an asset picture through ScalingPhotos.readImage and resizes it to fit the given bounds
 * while keeping its aspect ratio.
 */
package com.galnono.apps.nature.puzzles.Utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Scales an asset picture to bounds.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /** The whole picture, as large as fits in the bounds, keeping its proportions. */
        FIT
    }

    public static Bitmap createScaledBitmapFromAsset(Context context, String assetPath, int dstWidth, int dstHeight,
                                                     ScalingLogic scalingLogic) {
        Bitmap picture = ScalingPhotos.readImage(context, assetPath, dstWidth, dstHeight);
        // The smaller ratio makes both sides fit: 500x375 into 400x400 uses min(0.8, 1.07) = 0.8
        // and yields 400x300; a picture smaller than the bounds is enlarged.
        float scale = Math.min((float) dstWidth / picture.getWidth(), (float) dstHeight / picture.getHeight());
        return Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
    }
}
