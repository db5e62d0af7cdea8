/*
 * Describes one puzzle category: its name, info text, asset folders for puzzles and previews, and
 * its type, plus a small array of preview drawables. Previews come from the preview asset folder
 * along two paths. loadPuzzlePreviewsByCategory runs on the caller's thread and decodes only the
 * first and last listed file. AsyncCaller or LoadInternal run on a worker thread, decode every
 * file, copy each one as a PNG into internal storage, and keep the first and last. Both paths
 * assign arrayOfPuzzlePreviewsByCategory, with index 0 for the first listed file and index 1 for
 * the last.
 */
package com.galnono.apps.nature.puzzles.L1;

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

public class Category {
    public Context context;
    public String categoryName;
    public String categoryInfo;

    public String categoryUILLocation;
    public String categoryLocationInAssetFolder;
    public enums1.CategoryType categoryType;
    public String categoryPreviewsLocationInAssetFolder;
    /**
     * Holds two previews once loaded: index 0 from the first listed preview asset and index 1 from
     * the last. It is null until a loader assigns it.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory;

    public Category(Context applicationContext, String categoryName, String categoryInfo, String categoryLocationInAssetFolder,
                    String categoryUILLocation,
                    enums1.CategoryType categoryType, String categoryPreviewsLocationInAssetFolder) {
        this.context = applicationContext;
        this.categoryName = categoryName;
        this.categoryInfo = categoryInfo;
        this.categoryUILLocation = categoryUILLocation;
        this.categoryLocationInAssetFolder = categoryLocationInAssetFolder;
        this.categoryType = categoryType;
        this.categoryPreviewsLocationInAssetFolder = categoryPreviewsLocationInAssetFolder;
    }


    /**
     * Loads only when the array is null or empty, so calls after a successful load do nothing. A
     * folder with a single file fills both slots with the same image.
     */
    public void loadPuzzlePreviewsByCategory() {
        if (arrayOfPuzzlePreviewsByCategory == null
                || (arrayOfPuzzlePreviewsByCategory != null && arrayOfPuzzlePreviewsByCategory.length == 0)) {
            String[] list = null;
            try {
                list = context.getAssets().list(categoryPreviewsLocationInAssetFolder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            BitmapDrawable[] drawables = new BitmapDrawable[2];

            // Both sides scale with screen width, multiplying before dividing: a 720 px wide
            // screen gives 720*364/720 = 364, and a 1080 px screen gives 393120/720 = 546.
            drawables[0] =
                    new BitmapDrawable(
                            ScalingPhotos.readImage(context,
                                    categoryPreviewsLocationInAssetFolder + File.separatorChar + list[0],
                                    UIApplicationPuzzles.screenWidth * 364 / 720,
                                    UIApplicationPuzzles.screenWidth * 364 / 720));
            int lastImageIndex = list.length - 1; // The index of the last element
            drawables[1] =
                    new BitmapDrawable(
                            ScalingPhotos.readImage(context,
                                    categoryPreviewsLocationInAssetFolder + File.separatorChar + list[lastImageIndex],
                                    UIApplicationPuzzles.screenWidth * 364 / 720,
                                    UIApplicationPuzzles.screenWidth * 364 / 720));

            arrayOfPuzzlePreviewsByCategory = drawables;
        }
    }

    /**
     * Returns at once and the field is filled later on a worker thread, so code reading the array
     * right after this call may still see the old value.
     */
    public void setCategoryPuzzlePreviews() {
        try {
            new AsyncCaller().execute(this);

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Assigns the enclosing category's field from the background thread. onPostExecute only calls
     * the base method, so nothing is told when loading finishes.
     */
    public class AsyncCaller extends AsyncTask<Category, Void, Void> {

        @Override
        protected Void doInBackground(Category... value) {
            arrayOfPuzzlePreviewsByCategory = getPuzzlesPreviews(value[0].context,
                    value[0].categoryPreviewsLocationInAssetFolder,
                    UIApplicationPuzzles.screenWidth * 364 / 720,
                    UIApplicationPuzzles.screenWidth * 364 / 720);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Decodes every file under assetImgPath at width by height and saves each one through
     * saveBitmapsInternal. It then returns a new two-element array of the first and last drawable.
     * If listing the folder throws IOException it returns null, which the callers store in the
     * field.
     */
    public BitmapDrawable[] getPuzzlesPreviews(Context context, String assetImgPath, int width, int height) {
        BitmapDrawable[] out = new BitmapDrawable[0];
        try {
            String[] list = context.getAssets().list(assetImgPath);
            out = new BitmapDrawable[list.length];


            int i = 0;
            while (i < list.length) {
                try {
                    out[i] = (new BitmapDrawable(
                            ScalingPhotos.readImage(context,
                                    assetImgPath + File.separatorChar + list[i], width, height)));
                } catch (Exception ex) {
                    // one retry of the same read
                    out[i] = (new BitmapDrawable(
                            ScalingPhotos.readImage(context,
                                    assetImgPath + File.separatorChar + list[i], width, height)));
                }
                // Saved under the bare asset file name, so only the categoryName directory keeps
                // files of the same name from different categories apart.
                saveBitmapsInternal(context, list[i], out[i].getBitmap());
                i++;
            }

            BitmapDrawable[] arr = new BitmapDrawable[2];
            arr[0] = out[0];
            arr[1] = out[out.length - 1];

            return arr;

        } catch (IOException e) {
            return null;
        }


    }


    /**
     * Does the same work as AsyncCaller, without the onPostExecute override.
     */
    public class LoadInternal extends AsyncTask<Category, Void, Void> {
        @Override
        protected Void doInBackground(Category... value) {


            arrayOfPuzzlePreviewsByCategory = getPuzzlesPreviews(value[0].context,
                    value[0].categoryPreviewsLocationInAssetFolder,
                    UIApplicationPuzzles.screenWidth * 364 / 720,
                    UIApplicationPuzzles.screenWidth * 364 / 720);

            return null;
        }
    }

    /**
     * Writes the bitmap to files/previews/<categoryName>/<fileName> inside the app's internal
     * storage. mkdirs creates the whole directory chain on first use.
     */
    void saveBitmapsInternal(Context context, String fileName, Bitmap bm) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName;


        File file = new File(path);
        if (!file.exists()) file.mkdirs();

        File miniunatureFile = new File(file, fileName);
        // An existing file with this name is kept as is, so a preview that is already saved is
        // never rewritten.
        if (!miniunatureFile.exists()) {

            // Compresses into memory first so the file is opened only once the PNG bytes are
            // ready. PNG is lossless, so the quality value 100 is ignored.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            try {
                miniunatureFile.createNewFile();
                try (FileOutputStream fout = new FileOutputStream(miniunatureFile)) {
                    fout.write(out.toByteArray());
                    fout.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                miniunatureFile.delete();
            }
        }

    }
}
