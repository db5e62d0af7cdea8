/*
 * Holds one puzzle category's descriptive data and loads its preview images from an asset folder
 * into the shared arrayOfPuzzlePreviewsByCategory4 field. loadPuzzlePreviewsByCategory fills that
 * field synchronously with the first and last preview, and only when it is null or empty.
 * setCategoryPuzzlePreviews instead starts an AsyncTask that runs getPuzzlesPreviews. That method
 * decodes every preview in the folder, copies each one as a PNG into internal storage, and returns
 * the first and last. Both paths size previews to 364/720 of the screen width on each side.
 */
package com.galnono.apps.nature.puzzles.L4;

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

public class Category4 {

    /**
     * categoryPreviewsLocationInAssetFolder4 is the asset directory whose listing drives every
     * preview load; categoryName4 names the subfolder in internal storage that saved previews go
     * to.
     */
    public String categoryInfo4, categoryName4, categoryUILLocation4, categoryLocationInAssetFolder4, categoryPreviewsLocationInAssetFolder4;
    public enums1.CategoryType categoryType4;
    /**
     * Holds a two-element array (first and last preview) once a load finishes; getPuzzlesPreviews
     * returns null when the asset listing throws, and AsyncCaller stores that null here.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory4;
    public Context context4;

    public Category4(Context context,
                     String categoryName,
                     String categoryInfo,
                     String categoryLocationInAssetFolder,
                     String categoryUILLocation,
                     enums1.CategoryType categoryType,
                     String categoryPreviewsLocationInAssetFolder) {

        this.context4 = context;
        this.categoryName4 = categoryName;
        this.categoryInfo4 = categoryInfo;
        this.categoryUILLocation4 = categoryUILLocation;
        this.categoryLocationInAssetFolder4 = categoryLocationInAssetFolder;
        this.categoryType4 = categoryType;
        this.categoryPreviewsLocationInAssetFolder4 = categoryPreviewsLocationInAssetFolder;

    }

    public void loadPuzzlePreviewsByCategory() {

        // Loads only when nothing is cached yet, so calls made after a successful load change
        // nothing.
        if (arrayOfPuzzlePreviewsByCategory4 == null || (arrayOfPuzzlePreviewsByCategory4 != null && arrayOfPuzzlePreviewsByCategory4.length == 0))  {
            String[] fileList = null;

            try {
                fileList = context4.getAssets().list(categoryPreviewsLocationInAssetFolder4);
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // Only the first and the last preview are loaded
            BitmapDrawable[] drawables = new BitmapDrawable[2];
            // Each side is the screen width times 364/720: a 1080-pixel screen gives 1080*364/720
            // = 546 px. The multiply runs before the integer divide, so the fraction is not
            // truncated to zero.
            drawables[0] = new BitmapDrawable(ScalingPhotos.readImage(context4, categoryPreviewsLocationInAssetFolder4 + File.separatorChar + fileList[0], UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720));
            drawables[1] = new BitmapDrawable(ScalingPhotos.readImage(context4, categoryPreviewsLocationInAssetFolder4 + File.separatorChar + fileList[fileList.length - 1], UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720));
            arrayOfPuzzlePreviewsByCategory4 = drawables;
        }
    }


    public void setCategoryPuzzlePreviews() {
        try {
            AsyncCaller asyncCaller = new AsyncCaller();
            // Returns at once; the preview field keeps its previous value until the background
            // work assigns it. An IllegalStateException from execute is only logged.
            asyncCaller.execute(Category4.this);
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }

    }


    public class AsyncCaller extends AsyncTask<Category4, Void, Void> {
        @Override
        protected Void doInBackground(Category4 ... params) {

                // Writes the outer instance's field, so params[0] supplies only the context and
                // the asset path.
                arrayOfPuzzlePreviewsByCategory4 = getPuzzlesPreviews(params[0].context4, params[0].categoryPreviewsLocationInAssetFolder4, UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Performs the same background load as AsyncCaller, but has no onPostExecute override.
     */
    public class LoadInternal extends AsyncTask<Category4, Void, Void> {
        @Override
        protected Void doInBackground(Category4 ... params) {

                arrayOfPuzzlePreviewsByCategory4 = getPuzzlesPreviews(params[0].context4, params[0].categoryPreviewsLocationInAssetFolder4, UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720);

            return null;
        }

    }

    /**
     * Decodes every file in the folder at the requested size and saves each one, yet returns only
     * the first and the last drawable; with a single file, both entries are the same drawable. An
     * IOException from the listing returns null.
     */
    public BitmapDrawable[] getPuzzlesPreviews(Context context, String categoryPreviewsLocationInAssetFolder , int resourceWidth, int resourcHeight) {
        BitmapDrawable[] bitmapDrawables;
        try {
            final String[] fileList = context.getAssets().list(categoryPreviewsLocationInAssetFolder);
            bitmapDrawables = new BitmapDrawable[fileList.length];
            for (int i = 0; i < fileList.length; i++) {
                try {
                    bitmapDrawables[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + fileList[i], resourceWidth, resourcHeight));
                }catch (Exception e){
                    // A failed decode is retried once with the same arguments; a second failure
                    // propagates out of this method.
                    bitmapDrawables[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + fileList[i], resourceWidth, resourcHeight));
                }
                // Every file is saved, not only the two that are returned, so internal storage
                // ends up holding the whole category.
                saveBitmapsInternal(context, fileList[i], bitmapDrawables[i].getBitmap());
            }
        }catch (IOException ex){
            return null;
        }
        return new BitmapDrawable[] {bitmapDrawables[0], bitmapDrawables[bitmapDrawables.length-1]};
    }

    void saveBitmapsInternal(Context context, String fileName, Bitmap bitmap) {
        // The target is <files dir>/previews/<categoryName4>/<asset file name>, so categories that
        // share a name also share a folder.
        String  absoluteFilePath = context.getFilesDir().getAbsolutePath()+File.separator+"previews"+File.separator+categoryName4;
        File folder = new File(absoluteFilePath);
        if(!folder.exists())  folder.mkdirs();
        File file = new File(folder, fileName);
        // An existing file is never overwritten, so the first saved copy of a name is kept.
        if (!file.exists()) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // The PNG bytes are produced in memory before the file is created and opened.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
            try {
                file.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(bs.toByteArray());
                    fileOutputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                file.delete();
            }
        }
    }
}
