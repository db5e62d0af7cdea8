/*
 * Loads preview images for one puzzle category from an asset folder, scaled to a square of
 * screenWidth*364/720 pixels. loadPuzzlePreviewsByCategory does this on the calling thread and
 * decodes only the first and last listed files. setCategoryPuzzlePreviews instead starts an
 * AsyncCaller that runs getPuzzlesPreviews in the background, which decodes every file, saves each
 * as a PNG under the app's files directory and keeps the first and last. Both paths leave
 * arrayOfPuzzlePreviewsByCategory01 holding two drawables.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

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

public class Category01 {

	public String categoryName01 = null;
	public String categoryInfo01 = null;
	public String categoryUILLocation01 = null;
	public String categoryLocationInAssetFolder01 = null;
	public enums1.CategoryType categoryType01;
	public String categoryPreviewsLocationInAssetFolder01 = null;
	public Context context01 = null;

	/**
	 * Holds the first and last previews once loaded; null or empty means not loaded yet, which is
	 * what loadPuzzlePreviewsByCategory checks before doing any work.
	 */
	public BitmapDrawable arrayOfPuzzlePreviewsByCategory01[] = null;

	public Category01(Context mainContext, String inputCategoryName, String inputCategoryInfo, String path,
					  String inputCategoryUILLocation, enums1.CategoryType type, String previewPath) {

		context01 = mainContext;
		categoryName01 = inputCategoryName;
		categoryInfo01 = inputCategoryInfo;
		categoryUILLocation01 = inputCategoryUILLocation;
		categoryLocationInAssetFolder01 = path;
		categoryType01 = type;
		categoryPreviewsLocationInAssetFolder01 = previewPath;
	}

	// Loads the first and the last preview of the category
	public void loadPuzzlePreviewsByCategory() {

		// Skips the load when previews are already present, so repeated calls cost nothing after
		// the first.
		if (arrayOfPuzzlePreviewsByCategory01 == null ||((arrayOfPuzzlePreviewsByCategory01 != null) && (arrayOfPuzzlePreviewsByCategory01.length == 0))) {

			String[] fileList = null;

			try {
				fileList = context01.getAssets().list(categoryPreviewsLocationInAssetFolder01);
			} catch (IOException e) {e.printStackTrace();}

			BitmapDrawable[] previews = new BitmapDrawable[2];

			// The width is multiplied before dividing so integer math keeps precision; a
			// 1080-pixel-wide screen gives 1080*364/720 = 546 pixels per side.
			previews[0] = new BitmapDrawable(ScalingPhotos.readImage(context01, categoryPreviewsLocationInAssetFolder01
					+ File.separatorChar + fileList[0], UIApplicationPuzzles.screenWidth * 364 /720, UIApplicationPuzzles.screenWidth * 364 /720));

			previews[1] = new BitmapDrawable(ScalingPhotos.readImage(context01, categoryPreviewsLocationInAssetFolder01
					+ File.separatorChar + fileList[fileList.length-1], UIApplicationPuzzles.screenWidth * 364 /720, UIApplicationPuzzles.screenWidth * 364 /720));

			arrayOfPuzzlePreviewsByCategory01 = previews;
		}
	}

	public void setCategoryPuzzlePreviews() {
		try
			{
			AsyncCaller asyncCaller = new AsyncCaller();
			asyncCaller.execute(this);
			}
		catch(IllegalStateException e)
			{
			e.printStackTrace();
			}
	}

	/**
	 * Does the same background work as AsyncCaller, without an onPostExecute override.
	 */
	public class LoadInternal extends AsyncTask<Category01, Void, Void>
		{
				@Override 
				protected Void doInBackground(Category01 ... params)
				{					
				arrayOfPuzzlePreviewsByCategory01 = getPuzzlesPreviews(params[0].context01, params[0].categoryPreviewsLocationInAssetFolder01, UIApplicationPuzzles.screenWidth * 364 /720, UIApplicationPuzzles.screenWidth * 364 /720);
				return null;
				}

		}

	public class AsyncCaller extends AsyncTask<Category01, Void, Void>
		{
				@Override 
				protected Void doInBackground(Category01 ... params)			
				{
				// Runs off the UI thread; it reads paths from params[0] but writes the field of this
				// instance, which are the same object when started from setCategoryPuzzlePreviews.
				arrayOfPuzzlePreviewsByCategory01 = getPuzzlesPreviews(params[0].context01, params[0].categoryPreviewsLocationInAssetFolder01, UIApplicationPuzzles.screenWidth * 364 /720, UIApplicationPuzzles.screenWidth * 364 /720);
				return null;
				}

				@Override
				protected void onPostExecute(Void result) 
				{
				super.onPostExecute(result);
				}
		}


	/**
	 * Decodes every file in previewPath and saves each one through saveBitmapsInternal along the
	 * way, but returns only the first and last drawables; an IOException from listing the folder
	 * returns null.
	 */
	public BitmapDrawable[] getPuzzlesPreviews(Context context,
											   String previewPath, int width, int height) {

		BitmapDrawable[] arrayOfPreviews = null;

		try {
			String[] fileList = null;

			fileList = context.getAssets().list(previewPath);

			arrayOfPreviews = new BitmapDrawable[fileList.length];

			for (int i = 0; i < fileList.length; i++) {
				try {
					arrayOfPreviews[i] = new BitmapDrawable(ScalingPhotos
							.readImage(context, previewPath + File.separatorChar + fileList[i], width, height));
				} catch (Exception e) {
					// A failed decode is tried once more with the same arguments; if that also
					// throws, the exception leaves the method.
					arrayOfPreviews[i] = new BitmapDrawable(ScalingPhotos
							.readImage(context, previewPath + File.separatorChar + fileList[i], width, height));
				}

				saveBitmapsInternal(context, fileList[i],
						arrayOfPreviews[i].getBitmap());

			}

		} catch (IOException ex) {
			return null;
		}

		return new BitmapDrawable[]{arrayOfPreviews[0], arrayOfPreviews[arrayOfPreviews.length - 1]};
	}

	void saveBitmapsInternal(Context context, String filename, Bitmap picture) {

		// Each file goes to files/previews/<categoryName01>/<filename>, so categoryName01 must be
		// set before the first save and categories with the same name share one folder.
		String mFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName01;
		File fileFolder = new File(mFilePath);
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}
		File mFile = new File(fileFolder, filename);
		// An existing file is left as it is, so a preview is compressed and written only the first
		// time.
		if (!mFile.exists()) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
			try {
				mFile.createNewFile();
				try (FileOutputStream fos = new FileOutputStream(mFile)) {
					fos.write(stream.toByteArray());
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write leaves no partial file, so a later call writes it again.
				mFile.delete();
			}
		}
	}
}
