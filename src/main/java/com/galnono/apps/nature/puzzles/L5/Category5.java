/*
 * Holds one puzzle category's names and asset folder paths, and turns the image files in its
 * previews folder into drawables sized from the screen width. getPuzzlesPreviews decodes every
 * listed file, saves each as a PNG under the app's files directory, and keeps only the first and
 * last drawables. loadPuzzlePreviewsByCategory decodes just those two files on the caller's thread
 * and saves nothing. setCategoryPuzzlePreviews runs getPuzzlesPreviews on an AsyncTask, so
 * arrayOfPuzzlePreviewsByCategory5 is filled only after that task has finished.
 */
package com.galnono.apps.nature.puzzles.L5;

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

public class Category5 {

    public String categoryName5;

    public String categoryInfo5;

    public String categoryUILLocation5;

    /**
     * Folder inside assets that is listed for the category's puzzle file names, as ImageAdapter5
     * and Level5AlbumActivity do.
     */
    public String categoryLocationInAssetFolder5;

    public String categoryPreviewsLocationInAssetFolder5;

    public enums1.CategoryType categoryType5;

    /**
     * Holds two entries once filled, the first and the last preview; null or a zero-length array
     * means nothing is loaded yet.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory5;

    public Context context5;

    public Category5(Context context, String categoryName, String categoryInfo,
                     String categoryLocationInAssetFolder, String categoryUILLocation, enums1.CategoryType categoryType, String categoryPreviewsLocation) {
        context5 = context;

        this.categoryName5 = categoryName;
        this.categoryInfo5 = categoryInfo;
        this.categoryUILLocation5 = categoryUILLocation;
        this.categoryLocationInAssetFolder5 = categoryLocationInAssetFolder;
        this.categoryType5 = categoryType;
        this.categoryPreviewsLocationInAssetFolder5 = categoryPreviewsLocation;

    }

    public void loadPuzzlePreviewsByCategory() {

        // Loads only when nothing is cached, so repeated calls reuse the two drawables already
        // built.
        if (arrayOfPuzzlePreviewsByCategory5 == null || (arrayOfPuzzlePreviewsByCategory5 != null && arrayOfPuzzlePreviewsByCategory5.length == 0)) {
            String[] listOfPuzzlesPreviewsFiles = null;

            try {
                listOfPuzzlesPreviewsFiles = context5.getAssets().list(categoryPreviewsLocationInAssetFolder5);
            } catch (IOException e) {

                e.printStackTrace();
            }

            // Only the first and last listed files are decoded; with a single file both slots hold
            // separate decodes of the same image.
            BitmapDrawable[] puzzlesPreviews = new BitmapDrawable[2];

            // Both bounds are screenWidth * 364 / 720 in integer arithmetic, e.g. a
            // 1080-pixel-wide screen gives 546.
            puzzlesPreviews[0] =
                    new BitmapDrawable(ScalingPhotos.readImage(context5, categoryPreviewsLocationInAssetFolder5 + File.separatorChar + listOfPuzzlesPreviewsFiles[0], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));

            puzzlesPreviews[1] =
                    new BitmapDrawable(ScalingPhotos.readImage(context5, categoryPreviewsLocationInAssetFolder5 + File.separatorChar + listOfPuzzlesPreviewsFiles[listOfPuzzlesPreviewsFiles.length - 1], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));

            arrayOfPuzzlePreviewsByCategory5 = puzzlesPreviews;

        }


    }

    public void setCategoryPuzzlePreviews() {

        try {
            // execute returns at once and the field is replaced later on the background thread, so
            // a read right after this call can still see the old array; passing this makes
            // params[0] this same category.
            new AsyncCaller().execute(this);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

    }

    public class LoadInternal extends AsyncTask<Category5, Void, Void> {

        @Override
        protected Void doInBackground(Category5... params) {

            arrayOfPuzzlePreviewsByCategory5 = getPuzzlesPreviews(params[0].context5, params[0].categoryPreviewsLocationInAssetFolder5, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);

            return null;
        }


    }

    public class AsyncCaller extends AsyncTask<Category5, Void, Void> {

        @Override
        protected Void doInBackground(Category5... params) {

            arrayOfPuzzlePreviewsByCategory5 = getPuzzlesPreviews(params[0].context5, params[0].categoryPreviewsLocationInAssetFolder5, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
        }

    }

    /**
     * Returns null when listing the folder throws IOException; otherwise every file is decoded and
     * saved, but only the first and last drawables are returned, the same drawable twice when the
     * folder holds one file.
     */
    public BitmapDrawable[] getPuzzlesPreviews(Context context, String categoryPreviewsLocationInAssetFolder, int maxSizeW, int maxSizeH) {

        BitmapDrawable[] puzzlesPreviews = null;

        String[] listOfPuzzlesPreviewsFiles = null;

        try {
            listOfPuzzlesPreviewsFiles = context.getAssets().list(categoryPreviewsLocationInAssetFolder);

            puzzlesPreviews = new BitmapDrawable[listOfPuzzlesPreviewsFiles.length];

            for (int i = 0; i < listOfPuzzlesPreviewsFiles.length; i++) {

                try {
                    puzzlesPreviews[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + listOfPuzzlesPreviewsFiles[i], maxSizeW, maxSizeH));
                } catch (Exception e) {

                    puzzlesPreviews[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + listOfPuzzlesPreviewsFiles[i], maxSizeW, maxSizeH));

                }

                // Saving happens for every file, not only the two returned, so the files directory
                // ends up with a PNG copy of each preview.
                saveBitmapsInternal(context, listOfPuzzlesPreviewsFiles[i], puzzlesPreviews[i].getBitmap());
            }

            // Only the first and the last preview are returned
            BitmapDrawable[] lastNFirst = new BitmapDrawable[2];

            lastNFirst[0] = puzzlesPreviews[0];

            lastNFirst[1] = puzzlesPreviews[puzzlesPreviews.length - 1];

            return lastNFirst;


        } catch (IOException e) {

        }

        return null;
    }

    /**
     * Target is <files dir>/previews/<categoryName5>/<filename>, so categories that share a
     * categoryName5 share one folder.
     */
    void saveBitmapsInternal(Context context, String filename, Bitmap source) {

        File filedir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "previews"
                + File.separator + categoryName5);

        if (!filedir.exists())
            filedir.mkdirs();

        File file = new File(filedir, filename);

        // An existing file is left as it is, so each name is written once and later decodes never
        // overwrite it.
        if (!file.exists()) {


            // The bitmap is compressed into memory first, so the file is created only after
            // encoding has finished; PNG is lossless, so the quality value 100 has no effect.
            ByteArrayOutputStream buff = new ByteArrayOutputStream();

            source.compress(Bitmap.CompressFormat.PNG, 100, buff);

            try {
                file.createNewFile();

                try (FileOutputStream stream = new FileOutputStream(file)) {
                    stream.write(buff.toByteArray());

                    stream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                file.delete();
            }
        }
    }
}
