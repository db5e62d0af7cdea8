/*
 * Holds one puzzle category's names and asset folders and produces its preview images as a
 * two-entry array: the first and last files of its preview asset folder, decoded as squares sized
 * from the screen width. loadPuzzlePreviewsByCategory fills that array on the calling thread, but
 * only while it is still null or empty. setCategoryPuzzlePreviews instead runs a background task
 * that decodes every preview through getPuzzlesPreviews. That method also saves each bitmap as a
 * PNG under the app's files directory, then hands back just the first and last entries.
 */
package com.galnono.apps.nature.puzzles.L7;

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

public class Category7 {

    public enums1.CategoryType categoryType7;
    /**
     * Holds at most two previews, the first and last of the preview folder's listing;
     * loadPuzzlePreviewsByCategory and both tasks overwrite it.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory7;
    public String categoryName7, categoryInfo7, categoryUILLocation7;
    public Context context7;
    public String categoryLocationInAssetFolder7;
    /**
     * Asset folder the previews are read from, relative to the assets root; every preview path is
     * this folder, the platform separator, then a listed file name.
     */
    public String categoryPreviewsLocationInAssetFolder7;

    public Category7(Context _context, String _categoryName, String _categoryInfo, String _categoryLocationInAssetFolder, String _categoryUILLocation, enums1.CategoryType _categoryType, String _categoryPreviewsLocationInAssetFolder) {
        context7 = _context;
        categoryName7 = _categoryName;

        categoryInfo7 = _categoryInfo;
        categoryUILLocation7 = _categoryUILLocation;

        categoryLocationInAssetFolder7 = _categoryLocationInAssetFolder;
        categoryType7 = _categoryType;

        categoryPreviewsLocationInAssetFolder7 = _categoryPreviewsLocationInAssetFolder;

    }

    public void loadPuzzlePreviewsByCategory() {
        // Decodes only once: a non-empty array from an earlier call or from the background task is
        // kept as is.
        if (arrayOfPuzzlePreviewsByCategory7 == null || arrayOfPuzzlePreviewsByCategory7 != null && arrayOfPuzzlePreviewsByCategory7.length == 0) {
            String[] previewsLists = null;
            try {
                previewsLists = context7.getAssets().list(categoryPreviewsLocationInAssetFolder7);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the first and the last preview are kept
            BitmapDrawable[] drawables = new BitmapDrawable[2];
            // The side is screenWidth * 364 / 720, multiplied before dividing so integer division
            // loses less; a 1080 px wide screen gives 393120 / 720 = 546 px. With a single preview
            // file, both entries come from that same file.
            drawables[0] = new BitmapDrawable(ScalingPhotos.readImage(context7, categoryPreviewsLocationInAssetFolder7 + File.separatorChar + previewsLists[0], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));
            drawables[1] = new BitmapDrawable(ScalingPhotos.readImage(context7, categoryPreviewsLocationInAssetFolder7 + File.separatorChar + previewsLists[previewsLists.length - 1], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));
            arrayOfPuzzlePreviewsByCategory7 = drawables;
        }
    }

    public void setCategoryPuzzlePreviews() {
        try {
            // Passes this category as the task argument; the result lands in this object's field
            // only when decoding finishes on the background thread, so until then the field keeps
            // its previous value.
            new AsyncCaller().execute(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public class AsyncCaller extends AsyncTask<Category7, Void, Void> {

        @Override
        protected Void doInBackground(Category7... category) {
            // Being an inner class, the task assigns the enclosing category's field, which is the
            // same object as category[0] when started from setCategoryPuzzlePreviews.
            arrayOfPuzzlePreviewsByCategory7 = getPuzzlesPreviews(category[0].context7, category[0].categoryPreviewsLocationInAssetFolder7, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public class LoadInternal extends AsyncTask<Category7, Void, Void> {

        @Override
        protected Void doInBackground(Category7... categories) {
            arrayOfPuzzlePreviewsByCategory7 = getPuzzlesPreviews(categories[0].context7, categories[0].categoryPreviewsLocationInAssetFolder7, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);
            return null;
        }
    }

    public BitmapDrawable[] getPuzzlesPreviews(Context context, String categoryPreviewsLocationInAssetFolder, int width, int height) {
        String[] previewsLists = null;
        try {
            previewsLists = context.getAssets().list(categoryPreviewsLocationInAssetFolder);
            // Every listed file is decoded and saved, although only the first and last are
            // returned.
            BitmapDrawable[] bitmapDrawables = new BitmapDrawable[previewsLists.length];
            for (int i = 0; i < previewsLists.length; i++) {
                // On any exception the identical read is attempted once more; an exception from
                // that second attempt leaves the loop and is not caught by the IOException handler
                // below.
                try {
                    bitmapDrawables[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + previewsLists[i], width, height));
                } catch (Exception e) {
                    bitmapDrawables[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + previewsLists[i], width, height));
                }
                // Each bitmap is saved under its asset file name, so the stored copy can be
                // matched back to its preview.
                saveBitmapsInternal(context, previewsLists[i], bitmapDrawables[i].getBitmap());
            }
            BitmapDrawable[] output = new BitmapDrawable[2];
            output[0] = bitmapDrawables[0];
            output[1] = bitmapDrawables[bitmapDrawables.length - 1];
            return output;
        } catch (IOException e) {
            return null;
        }
    }

    void saveBitmapsInternal(Context context, String fileName, Bitmap bitmap) {
        // Saved previews go to <filesDir>/previews/<categoryName7>, so two categories with the
        // same name share one folder.
        File directory = new File(context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName7);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, fileName);
        // An existing file is never rewritten, so a later call with a different bitmap under the
        // same name keeps the first copy.
        if (!file.exists()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap is fully encoded into memory before the file is created, so encoding has
            // finished before anything touches the disk.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            try {
                file.createNewFile();
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(byteArrayOutputStream.toByteArray());
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                file.delete();
            }
        }
    }
}
