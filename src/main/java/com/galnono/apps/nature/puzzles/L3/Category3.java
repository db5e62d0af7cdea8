/*
 * Holds one puzzle category's names, asset folders and type, and builds the two preview drawables
 * that stand for it: the first and the last file of its previews asset folder.
 * loadPuzzlePreviewsByCategory fills arrayOfPuzzlePreviewsByCategory3 on the calling thread, but
 * only while the field is null or empty. setCategoryPuzzlePreviews does the same through an
 * AsyncTask that calls getPuzzlesPreviews, which also decodes every preview and stores each as a
 * PNG under the app's internal files directory. Both paths write the same public field, and the
 * background path writes it unconditionally.
 */
package com.galnono.apps.nature.puzzles.L3;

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

public class Category3 {
    /**
     * The first and the last preview of the category, in that order; null until one of the loaders
     * fills it.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory3;
    public Context context3;
    public enums1.CategoryType categoryType3;
    public String categoryLocationInAssetFolder3;
    public String categoryPreviewsLocationInAssetFolder3;
    public String categoryName3;
    public String categoryInfo3;
    public String categoryUILLocation3;
    public Category3(Context pContext, String pCategoryName, String pCategoryInfo, String pCategoryLocationInAssetFolder, String pCategoryUILLocation, enums1.CategoryType pCategoryType, String pCategoryPreviewsLocationInAssetFolder) {
        context3 = pContext;
        categoryName3 = pCategoryName;
        categoryInfo3 = pCategoryInfo;
        categoryUILLocation3 = pCategoryUILLocation;
        categoryLocationInAssetFolder3 = pCategoryLocationInAssetFolder;
        categoryType3 = pCategoryType;
        categoryPreviewsLocationInAssetFolder3 = pCategoryPreviewsLocationInAssetFolder;
    }

    /**
     * Decodes only two previews, so it does less work than getPuzzlesPreviews, and it writes
     * nothing to internal storage.
     */
    public void loadPuzzlePreviewsByCategory() {
        // The second test only matters for an empty array; an array that already has entries is
        // kept, so repeated calls do no work.
        if (arrayOfPuzzlePreviewsByCategory3 == null ||
                arrayOfPuzzlePreviewsByCategory3 != null &&
                        arrayOfPuzzlePreviewsByCategory3.length == 0) {
            String[] files = null;
            try {
                files = context3.getAssets().list(categoryPreviewsLocationInAssetFolder3);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The side length is screenWidth * 364 / 720 in integer math, so a 720 px screen gives
            // 364 px and a 1080 px screen gives 546 px.
            BitmapDrawable[] array = new BitmapDrawable[2];

            array[0] = new BitmapDrawable(ScalingPhotos.readImage(context3, categoryPreviewsLocationInAssetFolder3 + File.separatorChar + files[0], UIApplicationPuzzles.screenWidth * 364 / 720,
                    UIApplicationPuzzles.screenWidth * 364 / 720));
            array[1] = new BitmapDrawable(ScalingPhotos.readImage(context3, categoryPreviewsLocationInAssetFolder3 + File.separatorChar + files[files.length-1], UIApplicationPuzzles.screenWidth * 364 / 720,
                    UIApplicationPuzzles.screenWidth * 364 / 720));
            arrayOfPuzzlePreviewsByCategory3 =  array;
        }
    }


    /**
     * Starts a new AsyncTask on each call and returns before the field is set, so the field cannot
     * be read as filled right after this call.
     */
    public void setCategoryPuzzlePreviews() {
        try {
            new Category3.AsyncCaller().execute(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    public class AsyncCaller extends AsyncTask<Category3, Void, Void> {

        @Override
        protected Void doInBackground(Category3... params) {
            // The result goes to the enclosing instance's field, while the context and folder come
            // from params[0]; setCategoryPuzzlePreviews passes this, so both are the same object.
            arrayOfPuzzlePreviewsByCategory3 =  getPuzzlesPreviews(params[0].context3, params[0].categoryPreviewsLocationInAssetFolder3,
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
     * Does the same work as AsyncCaller, without the onPostExecute override.
     */
    public class LoadInternal extends AsyncTask<Category3, Void, Void> {

        @Override
        protected Void doInBackground(Category3... params) {
            arrayOfPuzzlePreviewsByCategory3 =  getPuzzlesPreviews(params[0].context3, params[0].categoryPreviewsLocationInAssetFolder3,
                    UIApplicationPuzzles.screenWidth * 364 / 720,
                    UIApplicationPuzzles.screenWidth * 364 / 720);
            return null;
        }
    }

    // Reads every preview from the asset folder, saves each to internal storage and returns the first and the last one
    public BitmapDrawable[] getPuzzlesPreviews(Context context, String folderName, int width, int height) {
        BitmapDrawable[] array = null;
        try {
            String[] files = context.getAssets().list(folderName);
            array = new BitmapDrawable[files.length];

            for(int i = 0; i < files.length; i++) {
                try {
                    // The catch below repeats the same read once; if that second attempt throws
                    // too, the exception leaves this method, because only IOException is caught
                    // further out.
                    array[i] = new BitmapDrawable(ScalingPhotos.readImage(context, folderName + File.separatorChar + files[i], width, height));
                } catch (Exception ex) {
                    array[i] = new BitmapDrawable(ScalingPhotos.readImage(context, folderName + File.separatorChar + files[i], width, height));
                }
                // Every decoded preview is saved, not only the two that are returned.
                saveBitmapsInternal(context, files[i], array[i].getBitmap());
            }
            // With a single file in the folder, both entries are the same drawable.
            return new BitmapDrawable[]{array[0], array[array.length - 1]};
        } catch (IOException e) {
            // A failed folder listing gives null, which the async callers store in the field as it
            // is.
            return null;
        }

    }

    /**
     * Writes to filesDir/previews/<categoryName3>/<fileName>, so categories with different names
     * keep separate folders.
     */
    void saveBitmapsInternal(Context context, String fileName, Bitmap bitmap) {
        File directory = new File(context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName3);

        // if directory does not exists then create directory
        if (!directory.exists()){
            directory.mkdirs();
        }

        // create file in the directory if file does not exists
        File file = new File(directory, fileName);

        // An existing file is never overwritten, so each preview is written once until its file is
        // removed.
        if (!file.exists()) {
            // The whole PNG is built in memory before the file is opened; the quality value 100
            // has no effect on PNG, which is lossless.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            try{
                file.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                file.delete();
            }
        }
    }

}
