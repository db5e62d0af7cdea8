/*
 * Holds one puzzle category's name, info, type and asset paths, and loads square preview drawables
 * from its previews asset folder into arrayOfPuzzlePreviewsByCategory8.
 * loadPuzzlePreviewsByCategory fills that field on the calling thread by decoding only the first
 * and last listed files, and only while the field is null or empty. setCategoryPuzzlePreviews
 * starts an AsyncCaller instead. Its background run of getPuzzlesPreviews decodes every file,
 * stores each as a PNG under the app's files directory, and then replaces the field with the first
 * and last drawables.
 */
package com.galnono.apps.nature.puzzles.L8;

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

public class Category8{
	
	public Context context8;

	public String 
		categoryInfo8,
		categoryUILLocation8, 
		categoryName8,
		categoryLocationInAssetFolder8, 
		categoryPreviewsLocationInAssetFolder8;
	
	public enums1.CategoryType categoryType8;
	
	/**
	 * Null until a load runs. Each load assigns a two-element array holding the first and last
	 * preview, and a background load whose folder listing fails assigns null.
	 */
	public BitmapDrawable arrayOfPuzzlePreviewsByCategory8[];

	public Category8(Context context,
			String categoryName8, String categoryInfo8,
			String categoryLocationInAssetFolder8, String categoryUILLocation8,
			enums1.CategoryType categoryType,
			String categoryPreviewsLocationInAssetFolder8) {
		super();
		this.context8 = context;
		this.categoryName8 = categoryName8;
		this.categoryInfo8 = categoryInfo8;
		this.categoryUILLocation8 = categoryUILLocation8;
		this.categoryLocationInAssetFolder8 = categoryLocationInAssetFolder8;
		this.categoryType8 = categoryType;
		this.categoryPreviewsLocationInAssetFolder8 = categoryPreviewsLocationInAssetFolder8;
		
		
	}
	
	public void loadPuzzlePreviewsByCategory() {
		
		// Decodes only when nothing is loaded yet, so calls after a successful load return without
		// touching the assets.
		if (
				(arrayOfPuzzlePreviewsByCategory8 == null) ||
				((arrayOfPuzzlePreviewsByCategory8 != null) && (arrayOfPuzzlePreviewsByCategory8.length == 0))
			) {
		
			String arrayOfImages8[] = null;
			
			try {
				// The listing order decides which files count as first and last.
				arrayOfImages8 = context8.getAssets().list(
						categoryPreviewsLocationInAssetFolder8);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			// Only the first and the last preview of the category are kept
			arrayOfPuzzlePreviewsByCategory8 = new BitmapDrawable[]{
					new BitmapDrawable(
						ScalingPhotos.readImage(context8, 
								categoryPreviewsLocationInAssetFolder8 + File.separatorChar + arrayOfImages8[0], 
								UIApplicationPuzzles.screenWidth * 364 / 720, 
								UIApplicationPuzzles.screenWidth * 364 / 720)
					),
					new BitmapDrawable(
						ScalingPhotos.readImage(context8, 
								categoryPreviewsLocationInAssetFolder8 + File.separatorChar + arrayOfImages8[arrayOfImages8.length - 1], 
								UIApplicationPuzzles.screenWidth * 364 / 720, 
								UIApplicationPuzzles.screenWidth * 364 / 720)
					)
			};
		} 
	}
	
	public void setCategoryPuzzlePreviews() {
		
		try {
			// execute returns at once and the field is assigned later on a background thread, so
			// code that reads arrayOfPuzzlePreviewsByCategory8 right after this call still sees
			// the previous value.
			new AsyncCaller().execute(this); 
	    } catch(IllegalStateException e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Decodes every preview in the folder at width x height and writes each one to internal
	 * storage. Only the first and last are returned. Returns null if the folder cannot be listed.
	 */
	public BitmapDrawable[] getPuzzlesPreviews(Context context, String categoryPreviewsLocationInAssetFolder8, int width, int height) {
		
		BitmapDrawable[] arrayOfPuzzlePreviewsByCategory;
		String arrayOfImages8[];
		try {
			arrayOfImages8 = context.getAssets().list(categoryPreviewsLocationInAssetFolder8);
			
			arrayOfPuzzlePreviewsByCategory = new BitmapDrawable[arrayOfImages8.length];
	
			for (int i = 0; i < arrayOfImages8.length; i++) {
				
				try {
					arrayOfPuzzlePreviewsByCategory[i] = new BitmapDrawable(
							ScalingPhotos.readImage(context, 
									categoryPreviewsLocationInAssetFolder8 + File.separatorChar + arrayOfImages8[i], 
									width, 
									height)
						);
				} catch (Exception e) {
					// On any exception the identical decode runs once more, and a second failure
					// propagates out of the method.
					arrayOfPuzzlePreviewsByCategory[i] = new BitmapDrawable(
							ScalingPhotos.readImage(context, 
									categoryPreviewsLocationInAssetFolder8 + File.separatorChar + arrayOfImages8[i], 
									width, 
									height)
					);
				}
				saveBitmapsInternal(context, arrayOfImages8[i], arrayOfPuzzlePreviewsByCategory[i].getBitmap());
			}
			return new BitmapDrawable[]{arrayOfPuzzlePreviewsByCategory[0], arrayOfPuzzlePreviewsByCategory[arrayOfPuzzlePreviewsByCategory.length - 1]};
		} catch (IOException e) {
			return null;
		}
	}
	
	void saveBitmapsInternal(Context context, String fileName, Bitmap bitmap) {
		
		// Previews are grouped per category under files/previews/<categoryName8> and keep their
		// asset file names, so names only need to be unique within one category.
		File fileDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "previews" + File.separator + categoryName8);
		
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File  file = new File(fileDir, fileName );
		
		// An existing file is left as it is, so repeated background loads skip re-encoding. PNG is
		// lossless, so the quality value 100 has no effect.
		if (!file.exists()) {
			ByteArrayOutputStream  bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			try {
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
	
	/**
	 * As an inner class it writes the enclosing instance's field, while the context and folder
	 * come from the first argument. setCategoryPuzzlePreviews passes the enclosing instance
	 * itself, so both refer to the same category.
	 */
	public class AsyncCaller extends AsyncTask<Category8, Void, Void> {
		
		protected Void doInBackground(Category8... cat8) {
			
			arrayOfPuzzlePreviewsByCategory8 = getPuzzlesPreviews(cat8[0].context8, cat8[0].categoryPreviewsLocationInAssetFolder8, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);
			
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Runs the same background load as AsyncCaller but declares no onPostExecute.
	 */
	public class LoadInternal extends AsyncTask<Category8, Void, Void> {
		
		protected Void doInBackground(Category8... cat8) {
			
			arrayOfPuzzlePreviewsByCategory8 = getPuzzlesPreviews(cat8[0].context8, cat8[0].categoryPreviewsLocationInAssetFolder8, UIApplicationPuzzles.screenWidth * 364 / 720, UIApplicationPuzzles.screenWidth * 364 / 720);
			
			return null;
		}
	}
}
