/*
 * Decodes pictures from the app's assets at reduced size. readImage reads only the picture's
 * dimensions first, picks a power-of-two sample size from them, then decodes again with that size.
 * readBlurryImage builds on readImage. Both go through decode, which opens the asset stream anew
 * each time and turns a failure to open it into null.
 */
package com.galnono.apps.nature.puzzles.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures from the assets, decoded no larger than needed for the given bounds.
 */
public class ScalingPhotos {

    /** Decodes an asset picture, halving it while it stays at least maxWidth x maxHeight. */
    public static Bitmap readImage(Context context, String assetPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read on this pass; decode returns no bitmap but fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        decode(context, assetPath, options);
        options.inSampleSize = 1;
        // Doubles the sample size while both halved sides stay within the bounds: 2000x1500 into
        // 400x300 gives 2, then 4 (500x375), and stops before 8 because 250 is under 400.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, assetPath, options);
    }

    /** The asset picture shrunk to an eighth of the bounds and stretched back: a blurred copy. */
    public static Bitmap readBlurryImage(Context context, String assetPath, int maxWidth, int maxHeight) {
        Bitmap picture = readImage(context, assetPath, maxWidth, maxHeight);
        if (picture == null) {
            return null;
        }
        // An eighth of each side, at least one pixel: 500x375 becomes 62x46 before it is stretched
        // back with filtering.
        Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, picture.getWidth() / 8),
                Math.max(1, picture.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, picture.getWidth(), picture.getHeight(), true);
    }

    static Bitmap decode(Context context, String assetPath, BitmapFactory.Options options) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
