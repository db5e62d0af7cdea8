/*
 * Holds one puzzle category's descriptive fields and produces a two-item array of preview
 * drawables: the first and last file listed in its previews asset folder.
 * loadPuzzlePreviewsByCategory builds the array on the calling thread, and only while it is null
 * or empty. setCategoryPuzzlePreviews builds it on a worker thread through AsyncCaller and
 * getPuzzlesPreviews, which decodes every preview and writes each one as a PNG to internal storage
 * through saveBitmapsInternal. Both paths replace the same arrayOfPuzzlePreviewsByCategory9 field.
 */
package com.galnono.apps.nature.puzzles.L9;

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

public class Category9 {
    public Context context9;
    public String categoryName9;
    public String categoryInfo9;
    public String categoryUILLocation9;
    public enums1.CategoryType categoryType9;
    /**
     * Null until a load runs, because the constructor leaves it unset; afterwards it holds the
     * first and last previews, whichever path filled it.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory9;
    public String categoryLocationInAssetFolder9;
    /**
     * Contains category puzzle previews location in asset folder.
     */
    public String categoryPreviewsLocationInAssetFolder9;

    public Category9(Context context9, String categoryName9, String categoryInfo9, String categoryLocationInAssetFolder9, String categoryUILLocation9, enums1.CategoryType categoryType9, String categoryPreviewsLocationInAssetFolder9) {
        this.context9 = context9;
        this.categoryName9 = categoryName9;
        this.categoryInfo9 = categoryInfo9;
        this.categoryUILLocation9 = categoryUILLocation9;
        this.categoryLocationInAssetFolder9 = categoryLocationInAssetFolder9;
        this.categoryType9 = categoryType9;
        this.categoryPreviewsLocationInAssetFolder9 = categoryPreviewsLocationInAssetFolder9;
    }

    public void loadPuzzlePreviewsByCategory() {
        // Only a null or zero-length array starts a load, so a call after a successful load
        // decodes nothing.
        if (arrayOfPuzzlePreviewsByCategory9 == null || arrayOfPuzzlePreviewsByCategory9 != null && arrayOfPuzzlePreviewsByCategory9.length == 0) {
            String[] files = null;
            try {
                files = context9.getAssets().list(categoryPreviewsLocationInAssetFolder9);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // First and last preview of the category
            BitmapDrawable[] drawables = new BitmapDrawable[2];
            // Both sides scale with screen width by 364/720, with integer division; a 1080 px
            // screen asks for 546 x 546.
            drawables[0] = new BitmapDrawable(ScalingPhotos.readImage(context9, categoryPreviewsLocationInAssetFolder9 + File.separatorChar + files[0], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));
            drawables[1] = new BitmapDrawable(ScalingPhotos.readImage(context9, categoryPreviewsLocationInAssetFolder9 + File.separatorChar + files[files.length - 1], UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720));
            arrayOfPuzzlePreviewsByCategory9 = drawables;
        }
    }

    /**
     * Returns at once, and the field is filled later on AsyncTask's worker thread, so a read made
     * right after may still see the old value.
     */
    public void setCategoryPuzzlePreviews() {
        try {
            new AsyncCaller().execute(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the folder and decodes every file at the given size, saving each bitmap as it goes,
     * then returns only the first and last drawables; an IOException from the listing returns
     * null.
     */
    public BitmapDrawable[] getPuzzlesPreviews(Context context, String previewsLocationInAssetFolder, int puzzlePreviewWidth, int puzzlePreviewHeight) {
        String[] files;
        try {
            files = context.getAssets().list(previewsLocationInAssetFolder);
        } catch (IOException e) {
            return null;
        }
        BitmapDrawable[] previewsBitmaps = new BitmapDrawable[files.length];
        for (int i = 0; i < files.length; i++) {
            // A failed load is retried once
            try {
                previewsBitmaps[i] = new BitmapDrawable(ScalingPhotos.readImage(context, previewsLocationInAssetFolder + File.separatorChar + files[i], puzzlePreviewWidth, puzzlePreviewHeight));
            } catch (Exception e) {
                previewsBitmaps[i] = new BitmapDrawable(ScalingPhotos.readImage(context, previewsLocationInAssetFolder + File.separatorChar + files[i], puzzlePreviewWidth, puzzlePreviewHeight));
            }
            // Every file is saved, not only the two returned, so one pass caches the whole folder
            // on disk.
            saveBitmapsInternal(context, files[i], previewsBitmaps[i].getBitmap());
        }
        // With a single file, both entries are the same drawable.
        return new BitmapDrawable[]{previewsBitmaps[0], previewsBitmaps[previewsBitmaps.length - 1]};
    }

    /**
     * Writes to files/previews/<categoryName9>/<imageName> in internal storage and creates the
     * directories when needed; an existing file of that name is left as it is, so each name is
     * written at most once.
     */
    void saveBitmapsInternal(Context context, String imageName, Bitmap bitmap) {
        String file_path = context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName9;
        File dir = new File(file_path);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, imageName);
        if (!file.exists()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The PNG is fully encoded in memory before the file is opened; PNG is lossless, so
            // the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            try {
                file.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(baos.toByteArray());
                    fo.flush();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                file.delete();
            }
        }
    }

    public class AsyncCaller extends AsyncTask<Category9, Void, Void> {
        @Override
        protected Void doInBackground(Category9... category9s) {
            // The result goes into the enclosing instance's field, while context and folder come
            // from the argument; setCategoryPuzzlePreviews passes the enclosing instance, so both
            // are the same object.
            arrayOfPuzzlePreviewsByCategory9 = getPuzzlesPreviews(category9s[0].context9, category9s[0].categoryPreviewsLocationInAssetFolder9, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public class LoadInternal extends AsyncTask<Category9, Void, Void> {
        @Override
        protected Void doInBackground(Category9... category9s) {
            arrayOfPuzzlePreviewsByCategory9 = getPuzzlesPreviews(category9s[0].context9, category9s[0].categoryPreviewsLocationInAssetFolder9, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);
            return null;
        }
    }
}
