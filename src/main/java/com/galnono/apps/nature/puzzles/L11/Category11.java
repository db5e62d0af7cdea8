/*
 * Holds one puzzle category's text and asset folder paths, and turns that category's preview
 * images into scaled BitmapDrawables. loadPuzzlePreviewsByCategory fills
 * arrayOfPuzzlePreviewsByCategory11 on the calling thread. setCategoryPuzzlePreviews fills the
 * same field from a background AsyncTask, which also copies every preview to internal storage as
 * PNG. In both paths the field ends up holding two drawables: the first and the last file of the
 * previews folder listing, each scaled to a square of 364/720 of the screen width.
 */
package com.galnono.apps.nature.puzzles.L11;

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

public class Category11 {

    public String categoryName11;
    public String categoryInfo11;
    public String categoryLocationInAssetFolder11;
    public String categoryUILLocation11;
    public enums1.CategoryType categoryType11;
    public String categoryPreviewsLocationInAssetFolder11;
    /**
     * Null until a loader assigns it; the loaders here assign a two-element array, or null when
     * getPuzzlesPreviews cannot list the folder.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory11;
    public Context context11;

    public Category11(Context context, String categoryName, String categoryInfo, String categoryLocationInAssetFolder, String categoryUILLocation, enums1.CategoryType categoryType, String categoryPreviewsLocationInAssetFolder){
        context11 = context;
        categoryName11 = categoryName;
        categoryInfo11 = categoryInfo;
        categoryUILLocation11 = categoryUILLocation;
        categoryLocationInAssetFolder11 = categoryLocationInAssetFolder;
        categoryType11 = categoryType;
        categoryPreviewsLocationInAssetFolder11 = categoryPreviewsLocationInAssetFolder;
    }

    /**
     * Does work only while no previews are loaded, so repeated calls after a successful load cost
     * nothing. The folder listing must succeed and hold at least one file; with exactly one file,
     * both slots show the same image.
     */
    public void loadPuzzlePreviewsByCategory(){
        String[] arrayOfPuzzlePreviewsByCategoryNames = null;
        if(arrayOfPuzzlePreviewsByCategory11 == null ||
                arrayOfPuzzlePreviewsByCategory11 != null && arrayOfPuzzlePreviewsByCategory11.length == 0){
            try {
                arrayOfPuzzlePreviewsByCategoryNames = context11.getAssets().list(categoryPreviewsLocationInAssetFolder11);
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapDrawable[] tmpArrayOfPuzzlePreviewsByCategory = new BitmapDrawable[2];
            // Side length is screenWidth * 364 / 720 in integer math, so a 1080-pixel screen gives
            // 393120 / 720 = 546 pixels and a 720-pixel screen gives 364.
            tmpArrayOfPuzzlePreviewsByCategory[0] = new BitmapDrawable(ScalingPhotos.readImage(context11,categoryPreviewsLocationInAssetFolder11 + File.separatorChar + arrayOfPuzzlePreviewsByCategoryNames[0],
                    (UIApplicationPuzzles.screenWidth * 364)/720, (UIApplicationPuzzles.screenWidth * 364)/720));
            tmpArrayOfPuzzlePreviewsByCategory[1] = new BitmapDrawable(ScalingPhotos.readImage(context11,categoryPreviewsLocationInAssetFolder11 + File.separatorChar + arrayOfPuzzlePreviewsByCategoryNames[arrayOfPuzzlePreviewsByCategoryNames.length - 1],
                    (UIApplicationPuzzles.screenWidth * 364)/720, ((UIApplicationPuzzles.screenWidth * 364)/720)));
            // The field is assigned only after both drawables exist, so readers never see a
            // half-filled array from this method.
            arrayOfPuzzlePreviewsByCategory11 = tmpArrayOfPuzzlePreviewsByCategory;
        }
    }

    /**
     * Starts the background load and returns at once; arrayOfPuzzlePreviewsByCategory11 keeps its
     * old value until the task's doInBackground finishes.
     */
    public void setCategoryPuzzlePreviews(){
        try {
            new AsyncCaller().execute(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes every file in the folder and writes each to internal storage through
     * saveBitmapsInternal, but returns only the first and last drawables. An IOException while
     * listing returns null.
     */
    public BitmapDrawable[] getPuzzlesPreviews(Context context,String categoryPreviewsLocationInAssetFolder, int previewWidth,int previewHeight){
        String[] list;
        try {
            list = context.getAssets().list(categoryPreviewsLocationInAssetFolder);
            BitmapDrawable[] PuzzleThumbBitmaps = new BitmapDrawable[list.length];
            for(int i = 0; i < list.length; i++){
                try{
                    PuzzleThumbBitmaps[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + list[i],previewWidth, previewHeight));
                }catch (Exception e){
                    PuzzleThumbBitmaps[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryPreviewsLocationInAssetFolder + File.separatorChar + list[i],previewWidth, previewHeight));
                }
                // Runs for every file, so all previews are cached on disk even though only two are
                // returned.
                saveBitmapsInternal(context,list[i],PuzzleThumbBitmaps[i].getBitmap());

            }
            BitmapDrawable[] tmpPuzzleThumbBitmaps = new BitmapDrawable[2];
            tmpPuzzleThumbBitmaps[0] = PuzzleThumbBitmaps[0];
            tmpPuzzleThumbBitmaps[1] = PuzzleThumbBitmaps[PuzzleThumbBitmaps.length - 1];
            return tmpPuzzleThumbBitmaps;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * As an inner class it writes to the enclosing Category11's field, not to params[0]'s, so it
     * must be started from the category it is passed, as setCategoryPuzzlePreviews does.
     */
    public class AsyncCaller extends AsyncTask<Category11, Void, Void>
    {
        @Override
        protected Void doInBackground(Category11... params) {
            arrayOfPuzzlePreviewsByCategory11 = getPuzzlesPreviews(params[0].context11,params[0].categoryPreviewsLocationInAssetFolder11,
                    (UIApplicationPuzzles.screenWidth * 364)/720, (UIApplicationPuzzles.screenWidth * 364)/720);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    public class LoadInternal extends AsyncTask<Category11, Void, Void>
    {
        @Override
        protected Void doInBackground(Category11... params) {
            arrayOfPuzzlePreviewsByCategory11 = getPuzzlesPreviews(params[0].context11,params[0].categoryPreviewsLocationInAssetFolder11,
                    (UIApplicationPuzzles.screenWidth * 364)/720, (UIApplicationPuzzles.screenWidth * 364)/720);
            return null;
        }

    }//LoadInternal

    /**
     * Stores the bitmap as filesDir/previews/<categoryName11>/<Filename> and creates the
     * directories first. An existing file is left untouched, so a second call for the same name
     * writes nothing.
     */
    void saveBitmapsInternal(Context context, String Filename,Bitmap bitmap)
    {
        String locationPath = context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName11 ;

        File location = new File(locationPath);

        if(!location.exists())
        {
            location.mkdirs();
        }


        File fileToSave = new File(location, Filename);

        if(!fileToSave.exists())
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole PNG is built in memory before the file is opened; PNG is lossless, so the
            // quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            try
            {
                boolean isCreated=fileToSave.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(fileToSave))
                {
                    fo.write(stream.toByteArray());

                    fo.flush();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                fileToSave.delete();
            }
        }
    }
}
