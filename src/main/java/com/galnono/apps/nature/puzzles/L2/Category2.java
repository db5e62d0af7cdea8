/*
 * Holds one puzzle category's settings and builds a two-item preview array holding the first and
 * last image of the category's previews asset folder. loadPuzzlePreviewsByCategory decodes just
 * those two images on the calling thread, and only when the array is null or empty.
 * setCategoryPuzzlePreviews instead runs AsyncCaller, which decodes every preview, writes each one
 * as a PNG under the app's files directory, and then stores the same first/last pair. Every decode
 * asks for a square of screenWidth*364/720 pixels. The preview array is shared state that the
 * background task writes and callers read.
 */
package com.galnono.apps.nature.puzzles.L2;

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

public class Category2 {

	public enums1.CategoryType categoryType2;
	public String categoryName2;
	public String categoryInfo2;
	public String categoryUILLocation2;
	public String categoryLocationInAssetFolder2;			//Category's base folder ... in "assets" folder
	public String categoryPreviewsLocationInAssetFolder2; //Preview thumbnails of the puzzles in this category ... in "assets" folder

	public Context context2;
	
	/**
	 * Index 0 is the category's first preview and index 1 its last; getPuzzlesPreviews stores null
	 * here when listing the asset folder fails.
	 */
	public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory2;
	
	public Category2 (Context context, String categoryName, String categoryInfo, String categoryLocationInAssetFolder, String categoryUILLocation, enums1.CategoryType categoryType, String categoryPreviewsLocation)
	{
		context2 = context;
		categoryName2 = categoryName;
		categoryInfo2 = categoryInfo;
		categoryUILLocation2 = categoryUILLocation;
		categoryLocationInAssetFolder2 = categoryLocationInAssetFolder; 
		categoryType2 = categoryType;
		categoryPreviewsLocationInAssetFolder2 = categoryPreviewsLocation;
	}
	
	
	/**
	 * Writes the bitmap to files/previews/<categoryName2>/<fileFullName> and skips any file that
	 * already exists, so each preview is written once for as long as the file stays.
	 */
	void saveBitmapsInternal(Context context, String fileFullName, Bitmap bimaptoSave)
	{
		String folder = context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName2;

		File folderFile = new File(folder);

		if (!folderFile.exists()) {
			// mkdirs also creates the missing previews parent folder on first use.
			folderFile.mkdirs();
		}

		File file = new File(folderFile, fileFullName);

		if (!file.exists()) 
		{
			// Encoding into memory first means the file is opened only after compression finishes;
			// for PNG, Android ignores the quality value of 100 because the format is lossless.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bimaptoSave.compress(Bitmap.CompressFormat.PNG, 100, bos);

			try {
				file.createNewFile();
				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(bos.toByteArray());
					fos.flush();
				}
			} catch (Exception e) {
				//error occured
				e.printStackTrace();
				// A failed write leaves no partial file, so a later call writes it again.
				file.delete();
			}
		}
	}
	
	/**
	 * Only categories[0] is read, for its context and folder, but the result goes to the enclosing
	 * instance's array, not to that argument's.
	 */
	public class LoadInternal extends AsyncTask<Category2, Void, Void> {

	    @Override
	    protected Void doInBackground(Category2... categories) {
	    		
	    	// Multiplying before dividing keeps integer division from giving 0 (364/720 alone is
	    	// 0); for a 1080-pixel screen, 1080*364/720 = 546 pixels.
	    	arrayOfPuzzlePreviewsByCategory2 = getPuzzlesPreviews(categories[0].context2, categories[0].categoryPreviewsLocationInAssetFolder2, UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720);
	    	
	        return null;
	    }

	 
	}
	
	public class AsyncCaller extends AsyncTask<Category2, Void, Void>
	{	 
	    @Override
	    protected Void doInBackground(Category2... categories) {
	    	
	    	arrayOfPuzzlePreviewsByCategory2 = getPuzzlesPreviews(categories[0].context2, categories[0].categoryPreviewsLocationInAssetFolder2, UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720);
	    	
	        return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	    }
	}
	
	/**
	 * Any array already holding items is kept, so later calls cost nothing until the field is
	 * cleared or emptied.
	 */
	public void loadPuzzlePreviewsByCategory()
	{
		if(arrayOfPuzzlePreviewsByCategory2 == null || (arrayOfPuzzlePreviewsByCategory2 != null && arrayOfPuzzlePreviewsByCategory2.length == 0))
		{
			//just load first and last image so that we can show it in the category list
			String[] fileList = null;
			try {
				fileList = context2.getAssets().list(categoryPreviewsLocationInAssetFolder2);
			} 
			catch (IOException e) {
				e.printStackTrace();
			}

			// When the folder lists a single file, both slots decode that same file.
			BitmapDrawable []bgPuzzlePreviews = new BitmapDrawable[2];
	
			bgPuzzlePreviews[0] = new BitmapDrawable(ScalingPhotos.readImage(context2, categoryPreviewsLocationInAssetFolder2+File.separatorChar+fileList[0], UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720));
			bgPuzzlePreviews[1] = new BitmapDrawable(ScalingPhotos.readImage(context2, categoryPreviewsLocationInAssetFolder2+File.separatorChar+fileList[fileList.length - 1], UIApplicationPuzzles.screenWidth*364/720, UIApplicationPuzzles.screenWidth*364/720));

			arrayOfPuzzlePreviewsByCategory2 = bgPuzzlePreviews;
		}
	}
	
	/**
	 * Returns at once; the array is replaced later from the background thread, so a read straight
	 * after this call can still see the earlier value.
	 */
	public void setCategoryPuzzlePreviews()
	{
		try {
			new AsyncCaller().execute(this);
	    	
		} catch (IllegalStateException exc) {
			exc.printStackTrace();
			
		} 
	}
	
	/**
	 * Decodes and saves every listed preview in listing order, but returns only the first and last
	 * of them.
	 */
	public BitmapDrawable[] getPuzzlesPreviews(Context context, String categoryLocationInAssetFolder, int displayWidth, int displayHeight)
	{
		try {
			String[] fileList = context.getAssets().list(categoryLocationInAssetFolder);

			BitmapDrawable[] bgPuzzles = new BitmapDrawable[fileList.length];		

			for (int i = 0; i < fileList.length; i++) 
			{
				// On any failure the same read is tried once more, and a second failure leaves the
				// loop.
				try
				{
					bgPuzzles[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryLocationInAssetFolder+File.separatorChar+fileList[i], displayWidth, displayHeight));				
				}
				catch(Exception ex)
				{
					bgPuzzles[i] = new BitmapDrawable(ScalingPhotos.readImage(context, categoryLocationInAssetFolder+File.separatorChar+fileList[i], displayWidth, displayHeight));
				}
				
				// The saved file keeps the asset's own name, inside the folder named after
				// categoryName2.
				saveBitmapsInternal(context, fileList[i], bgPuzzles[i].getBitmap());		//save bitmap internally
			}

			BitmapDrawable []bgPuzzlePreviews = new BitmapDrawable[2];
			bgPuzzlePreviews[0] = bgPuzzles[0];		//first picture of the category
			bgPuzzlePreviews[1] = bgPuzzles[fileList.length - 1];	//last picture of the category

			return bgPuzzlePreviews;
		} 
		catch (IOException e) {
			return null;
		}
	}
}
