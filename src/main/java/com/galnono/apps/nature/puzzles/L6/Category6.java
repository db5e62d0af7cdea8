/*
 * Holds one puzzle category's names and asset folder paths, plus a two-entry preview array of the
 * first and last images in its previews asset folder. loadPuzzlePreviewsByCategory fills that
 * array on the calling thread by decoding only those two assets. setCategoryPuzzlePreviews instead
 * starts an AsyncCaller, whose background step calls getPuzzlesPreviews to decode every preview
 * and store each as a PNG through saveBitmapsInternal before keeping the first and last. Both
 * paths write the same arrayOfPuzzlePreviewsByCategory6 field, so whichever finishes last decides
 * what it holds.
 */
package com.galnono.apps.nature.puzzles.L6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.galnono.apps.nature.puzzles.Utils.ScalingPhotos;
import com.galnono.apps.nature.puzzles.enums1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Category6 {
    public Context context6;
    /**
     * Holds at most two previews, the first and last asset listed in the previews folder; it stays
     * null until one of the load paths runs.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory6;

    public String categoryName6;
    public String categoryInfo6;
    public String categoryLocationInAssetFolder6;
    public String categoryUILLocation6;
    public enums1.CategoryType categoryType6;
    public String categoryPreviewsLocationInAssetFolder6;

    public Category6(Context context, String categoryName, String categoryInfo, String categoryLocationInAssetFolder, String categoryUILLocation, enums1.CategoryType categoryType, String categoryPreviewsLocationInAssetFolder) {
        context6 = context;
        categoryName6 = categoryName;
        categoryInfo6 = categoryInfo;
        categoryUILLocation6 = categoryUILLocation;

        categoryLocationInAssetFolder6 = categoryLocationInAssetFolder;
        categoryType6 = categoryType;
        categoryPreviewsLocationInAssetFolder6 = categoryPreviewsLocationInAssetFolder;
    }

    public void loadPuzzlePreviewsByCategory() {
        BitmapDrawable[] internalpuzzlePreviewsByCategory = arrayOfPuzzlePreviewsByCategory6;
        // Decodes only when no previews are held yet, so an array already filled by either load
        // path is kept as it is.
        if (internalpuzzlePreviewsByCategory == null || (internalpuzzlePreviewsByCategory != null &&
                internalpuzzlePreviewsByCategory.length == 0)) {
            String[] files = null;
            try {
                files = this.context6.getAssets().list(this.categoryPreviewsLocationInAssetFolder6);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each preview is bounded to a square of screenWidth * 364 / 720 pixels in integer
            // math, for example 1080 * 364 / 720 = 546.
            BitmapDrawable[] arrayOfPuzzlePreviews = new BitmapDrawable[2];
            arrayOfPuzzlePreviews[0] = new BitmapDrawable(ScalingPhotos.readImage(this.context6, this.categoryPreviewsLocationInAssetFolder6 + File.separatorChar + files[0], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));
            // With a single asset in the folder, both entries are decoded from the same file.
            arrayOfPuzzlePreviews[1] = new BitmapDrawable(ScalingPhotos.readImage(this.context6, this.categoryPreviewsLocationInAssetFolder6 + File.separatorChar + files[files.length - 1], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));
            arrayOfPuzzlePreviewsByCategory6 = arrayOfPuzzlePreviews;
        }
    }

    public void setCategoryPuzzlePreviews() {
        try {
            // A new task is created on each call, and its doInBackground runs off the UI thread.
            new AsyncCaller().execute(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public class AsyncCaller extends AsyncTask<Category6, Void, Void> {

        @Override
        protected Void doInBackground(Category6... params) {
            // Assigns the outer category's field, not params[0]'s, and a null result from a failed
            // listing replaces any previews already held.
            arrayOfPuzzlePreviewsByCategory6 = getPuzzlesPreviews(
                    params[0].context6,
                    params[0].categoryPreviewsLocationInAssetFolder6,
                    UIApplicationPuzzles.screenWidth * 364 / 720,
                    UIApplicationPuzzles.screenWidth * 364 / 720);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Does the same background work as AsyncCaller but has no onPostExecute.
     */
    public class LoadInternal extends AsyncTask<Category6, Void, Void> {

        @Override
        protected Void doInBackground(Category6... params) {
            arrayOfPuzzlePreviewsByCategory6 = getPuzzlesPreviews(
                    params[0].context6,
                    params[0].categoryPreviewsLocationInAssetFolder6,
                    UIApplicationPuzzles.screenWidth * 364 / 720,
                    UIApplicationPuzzles.screenWidth * 364 / 720);
            return null;
        }
    }

    /**
     * Decodes every asset in the folder, saves each one, and returns only the first and last; it
     * returns null when the folder listing throws IOException.
     */
    public BitmapDrawable[] getPuzzlesPreviews(Context ctx, String categoryPreviewsLocationInAssetFolder, int maxSizeW, int maxSizeH) {
        try {
            final String[] assetNames = ctx.getAssets().list(categoryPreviewsLocationInAssetFolder);
            BitmapDrawable[] puzzlePreviews = new BitmapDrawable[assetNames.length];
            for (int i = 0; i < assetNames.length; i++) {
                try {
                    puzzlePreviews[i] = new BitmapDrawable(ScalingPhotos.readImage(ctx, categoryPreviewsLocationInAssetFolder + File.separatorChar + assetNames[i], maxSizeW, maxSizeH));
                } catch (Exception e) {
                    // A failed decode is retried once with the same arguments.
                    puzzlePreviews[i] = new BitmapDrawable(ScalingPhotos.readImage(ctx, categoryPreviewsLocationInAssetFolder + File.separatorChar + assetNames[i], maxSizeW, maxSizeH));
                }
                // The save runs for every decoded preview, including those not returned.
                saveBitmapsInternal(ctx, assetNames[i], puzzlePreviews[i].getBitmap());

            }
            BitmapDrawable[] result = new BitmapDrawable[2];
            result[0] = puzzlePreviews[0];
            result[1] = puzzlePreviews[puzzlePreviews.length - 1];
            return result;
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Writes to filesDir/previews/<categoryName6>/<fileName>; when that file already exists,
     * nothing is written, so repeated loads store each preview only once.
     */
    void saveBitmapsInternal(Context ctx, String fileName, Bitmap bmp) {
        File directory;
        String path = ctx.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName6;
        directory = new File(path);
        if (!directory.exists())
            directory.mkdirs();

        File photoFile = new File(directory, fileName);
        if (!photoFile.exists()) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole PNG is built in memory before any file is opened; PNG is lossless, so the
            // quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            try {
                photoFile.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(photoFile)) {
                    fileOutputStream.write(outputStream.toByteArray());
                    fileOutputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                photoFile.delete();
            }
        }
    }
}
