/*
 * Holds one puzzle category's metadata and loads two preview drawables for it, the first and last
 * image listed in its previews asset folder, each decoded at screenWidth*364/720 pixels square.
 * loadPuzzlePreviewsByCategory decodes only those two images on the calling thread, and only when
 * no previews are held yet. setCategoryPuzzlePreviews instead starts an AsyncCaller, whose worker
 * thread runs getPuzzlesPreviews: it decodes every preview, writes each one as a PNG under
 * files/previews/<categoryName12> through saveBitmapsInternal, and keeps the first and last. Both
 * paths write arrayOfPuzzlePreviewsByCategory12, which is the only state they share.
 */
package com.galnono.apps.nature.puzzles.L12;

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

public class Category12 {
    public String categoryName12;
    public enums1.CategoryType categoryType12;
    public String categoryInfo12;
    public String categoryUILLocation12;
    public String categoryLocationInAssetFolder12;
    public String categoryPreviewsLocationInAssetFolder12;

    public Context context12;
    /**
     * Holds index 0 for the first listed preview and index 1 for the last, or is null until a load
     * succeeds.
     */
    public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory12;

    public Category12(Context context12, String categoryName, String categoryInfo,
                      String categoryLocationInAssetFolder, String categoryUILLocation,
                      enums1.CategoryType categoryType, String categoryPreviewsLocationInAssetFolder)
    {
        this.context12 = context12;
        this.categoryName12 = categoryName;
        this.categoryInfo12 = categoryInfo;
        this.categoryUILLocation12 = categoryUILLocation;
        this.categoryLocationInAssetFolder12 = categoryLocationInAssetFolder;
        this.categoryType12 = categoryType;
        this.categoryPreviewsLocationInAssetFolder12 = categoryPreviewsLocationInAssetFolder;
    }

    /**
     * Loads the first and the last preview of the category, if not loaded yet.
     */
    public void loadPuzzlePreviewsByCategory()
    {
        // A null or empty array both mean not loaded yet, so a call made after a successful load
        // does no work.
        if( arrayOfPuzzlePreviewsByCategory12 == null ||
                (arrayOfPuzzlePreviewsByCategory12 != null && arrayOfPuzzlePreviewsByCategory12.length == 0) )
        {
            String[] arrayOfPuzzlePreviewsLocationsInAssetFolderByCategory = null;
            try
            {
                // If listing fails, the array stays null and the field is left unset, so the next
                // call tries again.
                arrayOfPuzzlePreviewsLocationsInAssetFolderByCategory = context12.getAssets().list(categoryPreviewsLocationInAssetFolder12);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if(arrayOfPuzzlePreviewsLocationsInAssetFolderByCategory != null)
            {
                // Only two slots are filled; with a single file in the folder both slots decode
                // that same file.
                BitmapDrawable[] previews = new BitmapDrawable[2];
                // The multiplication runs before the integer division, so a 1080-pixel screen
                // gives 1080*364/720 = 546 pixels, and a 720-pixel screen gives 364.
                previews[0] = new BitmapDrawable(ScalingPhotos.readImage(context12
                        , categoryPreviewsLocationInAssetFolder12
                        +File.separatorChar
                        +arrayOfPuzzlePreviewsLocationsInAssetFolderByCategory[0]
                        , UIApplicationPuzzles.screenWidth * 364 / 720
                        , UIApplicationPuzzles.screenWidth * 364 / 720));

                previews[1] = new BitmapDrawable(ScalingPhotos.readImage(context12
                        , categoryPreviewsLocationInAssetFolder12
                        +File.separatorChar
                        +arrayOfPuzzlePreviewsLocationsInAssetFolderByCategory[arrayOfPuzzlePreviewsLocationsInAssetFolderByCategory.length-1]
                        , UIApplicationPuzzles.screenWidth * 364 / 720
                        , UIApplicationPuzzles.screenWidth * 364 / 720));
                arrayOfPuzzlePreviewsByCategory12 = previews;
            }
        }
    }

    /**
     * Loads the category previews in the background.
     */
    public void setCategoryPuzzlePreviews()
    {
        try{
            // A fresh task is created on every call, because an AsyncTask instance can only be
            // executed once.
            new AsyncCaller().execute(Category12.this);
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    public class AsyncCaller extends AsyncTask<Category12, Void, Void> {

        @Override
        protected Void doInBackground(Category12...params) {
            // The worker thread assigns the enclosing instance's field; params[0] is that same
            // instance, since execute passes Category12.this.
            arrayOfPuzzlePreviewsByCategory12 = getPuzzlesPreviews(params[0].context12
                    , params[0].categoryPreviewsLocationInAssetFolder12
                    ,UIApplicationPuzzles.screenWidth*364/720
                    ,UIApplicationPuzzles.screenWidth*364/720);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    public class LoadInternal extends AsyncTask<Category12, Void, Void> {

        @Override
        protected Void doInBackground(Category12...params) {
            arrayOfPuzzlePreviewsByCategory12 = getPuzzlesPreviews(params[0].context12
                    , params[0].categoryPreviewsLocationInAssetFolder12
                    ,UIApplicationPuzzles.screenWidth*364/720
                    ,UIApplicationPuzzles.screenWidth*364/720);
            return null;
        }

    }

    /**
     * Reads all previews of the asset folder, saves them internally
     * and returns the first and the last one.
     */
    public BitmapDrawable[] getPuzzlesPreviews(Context context, String assetPath, int defaultWidth, int defaultHeight) {
        String[] imagesNames = null;
        try {
            // An IOException from listing returns null, which the background tasks then store in
            // the previews field.
            imagesNames = context.getAssets().list(assetPath);
            BitmapDrawable[] newImgList = new BitmapDrawable[imagesNames.length];
            for(int i=0;i<imagesNames.length;i++){
                try
                {
                    newImgList[i] = new BitmapDrawable(ScalingPhotos.readImage(context
                            , assetPath+ File.separatorChar +imagesNames[i]
                            , defaultWidth
                            , defaultHeight));
                }
                catch(Exception e)
                {
                    newImgList[i] = new BitmapDrawable(ScalingPhotos.readImage(context
                            , assetPath+ File.separatorChar +imagesNames[i]
                            , defaultWidth
                            , defaultHeight));
                }
                // Each decoded bitmap is written to internal storage as it is produced, before the
                // first and last are picked out.
                saveBitmapsInternal(context,imagesNames[i], newImgList[i].getBitmap());
            }
            BitmapDrawable[] result = new BitmapDrawable[2];
            result[0] = newImgList[0];
            result[1] = newImgList[newImgList.length-1];

            return result;
        } catch (IOException e) {
            return null;
        }
    }

    void saveBitmapsInternal(Context context, String name, Bitmap b){
        // mkdirs also creates the missing previews parent directory on the first save for any
        // category.
        File dirFiles = new File(context.getFilesDir().getAbsolutePath()+File.separator+"previews"+File.separator+categoryName12);
        if(!dirFiles.exists()){
            dirFiles.mkdirs();
        }
        File file = new File(dirFiles,name);
        // A file that already exists is skipped without comparing content, so a preview is written
        // at most once per name.
        if(!file.exists()){
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            try
            {
                file.createNewFile();
                // try-with-resources closes the stream even when write or flush throws.
                try (FileOutputStream fo = new FileOutputStream(file))
                {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A failed write leaves no partial file, so a later call writes it again.
                file.delete();
            }
        }
    }
}
