/*
 * Holds one puzzle category's settings and builds square preview drawables from the category's
 * previews asset folder. loadPuzzlePreviewsByCategory does this on the calling thread and decodes
 * only the first and last listed asset. setCategoryPuzzlePreviews hands the work to an AsyncTask
 * that decodes every preview, writes each as a PNG under the app's files directory, and keeps the
 * first and last. Both paths end by replacing arrayOfPuzzlePreviewsByCategory10, the array callers
 * read.
 */
package com.galnono.apps.nature.puzzles.L10;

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

public class Category10
{

  public Context context10;

  public String categoryLocationInAssetFolder10;
  public String categoryPreviewsLocationInAssetFolder10;
  public String categoryName10;
  public String categoryInfo10;
  public String categoryUILLocation10;
  public enums1.CategoryType categoryType10 ;

  public BitmapDrawable[] arrayOfPuzzlePreviewsByCategory10; //bitmaps of puzzle previews in this category


  public Category10(	     Context context,
      String categoryName, 			     
      String categoryInfo,
      String categoryLocationInAssets,
      String categoryUILLocation,
      enums1.CategoryType categoryType,
      String categoryPreviewsLocationInAssetFolder 
      )
  {
    this.context10 = context;
    this.categoryName10 = categoryName;
    this.categoryInfo10 = categoryInfo;
    this.categoryUILLocation10 = categoryUILLocation;
    this.categoryLocationInAssetFolder10 = categoryLocationInAssets;
    this.categoryType10 = categoryType;
    this.categoryPreviewsLocationInAssetFolder10 = categoryPreviewsLocationInAssetFolder ; 

  }


  /**
   * Runs only while the preview array is unset or empty, so once two drawables exist later calls
   * do nothing. The side length is screenWidth * 364 / 720 in int arithmetic with the multiply
   * first; for a 1080 px screen that is 393120 / 720 = 546 px, whereas dividing first would give
   * 0.
   */
  public void loadPuzzlePreviewsByCategory(){

    //retrieve the bitmaps (first and last only) of this puzzle category

    if (  (arrayOfPuzzlePreviewsByCategory10 == null) ||
	(arrayOfPuzzlePreviewsByCategory10 != null  && arrayOfPuzzlePreviewsByCategory10.length == 0)
	)
    {
      String[]  puzzleNameList10 = null;   
      BitmapDrawable[] _arrayOfPuzzlePreviewsByCategory10;
      try {
	puzzleNameList10 = context10.getAssets().list(categoryPreviewsLocationInAssetFolder10);
      } catch (IOException e1) { e1.printStackTrace();  }

      //we are going to get only the first puzzle bitmap in this category, and the last one
      _arrayOfPuzzlePreviewsByCategory10 = new BitmapDrawable[2]; 

      _arrayOfPuzzlePreviewsByCategory10[0] =new BitmapDrawable( 
	  ScalingPhotos.readImage(  
	      context10,
	      categoryPreviewsLocationInAssetFolder10 + File.separatorChar +  puzzleNameList10[0],
	      UIApplicationPuzzles.screenWidth * 364/720, UIApplicationPuzzles.screenWidth * 364/720
	      )
	  );

      _arrayOfPuzzlePreviewsByCategory10[1] =new BitmapDrawable( 
	  ScalingPhotos.readImage( 
	      context10,
	      categoryPreviewsLocationInAssetFolder10 + File.separatorChar +  puzzleNameList10[puzzleNameList10.length-1],
	      UIApplicationPuzzles.screenWidth * 364/720, UIApplicationPuzzles.screenWidth * 364/720
	      )
	  );

      // The local array is filled before it is assigned, so the field goes from its old value
      // straight to a complete two-entry array.
      arrayOfPuzzlePreviewsByCategory10 = _arrayOfPuzzlePreviewsByCategory10;
    }
  }

  /**
   * The result lands in arrayOfPuzzlePreviewsByCategory10 some time after this returns, so callers
   * cannot read it right away.
   */
  public void setCategoryPuzzlePreviews() {

    /**
     * Set the array of puzzle previews with puzzle image names in this category
     */

    try { 
      new AsyncCaller().execute(Category10.this);
    } catch (IllegalStateException e) {
      // A rejected start is only logged, and the preview array keeps whatever it held before.
      e.printStackTrace();
    }
  }

  /**
   * As an inner class, doInBackground writes the enclosing category's field; params[0] only
   * supplies the context and folder, and setCategoryPuzzlePreviews passes this same category.
   */
  public class AsyncCaller  extends AsyncTask<Category10, Void, Void> {

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Category10... params) {

      arrayOfPuzzlePreviewsByCategory10 = getPuzzlesPreviews(
	  params[0].context10,
	  params[0].categoryPreviewsLocationInAssetFolder10, 
	  UIApplicationPuzzles.screenWidth * 364/720, UIApplicationPuzzles.screenWidth * 364/720);

      return null;
    }    
  }

  /**
   * Does the same background work as AsyncCaller, with onPostExecute left at its default.
   */
  public class LoadInternal extends AsyncTask<Category10, Void, Void> {

    @Override
    protected Void doInBackground(Category10... params) {

      arrayOfPuzzlePreviewsByCategory10 = getPuzzlesPreviews(
	  params[0].context10,
	  params[0].categoryPreviewsLocationInAssetFolder10, 
	  UIApplicationPuzzles.screenWidth * 364/720, UIApplicationPuzzles.screenWidth * 364/720);

      return null;
    }    
  }

  /**
   * Lists folderName, decodes every file there at width by height, saves each bitmap through
   * saveBitmapsInternal, and returns only the first and last drawables. A listing failure returns
   * null, which the async callers store in the field. Example: five files give entries 0 and 4; a
   * single file puts the same drawable in both slots.
   */
  public  BitmapDrawable[] getPuzzlesPreviews(Context context, String folderName, int width, int height)
  {

    String[]  puzzleNameList10 = null;     

    try {
      puzzleNameList10 = context.getAssets().list(folderName);
    } catch (IOException e1) {return null;}

    BitmapDrawable[] _arrayOfPuzzlePreviewsByCategory10 = new BitmapDrawable[puzzleNameList10.length]; 

    for (int k = 0; k < puzzleNameList10.length; k++)
    { 
      try
      {   
	_arrayOfPuzzlePreviewsByCategory10[k] =new BitmapDrawable( 
	    ScalingPhotos.readImage( 
		context,
		folderName + File.separatorChar +  puzzleNameList10[k],
		width, height
		)
	    );
      }
      catch (Exception ex) 
      {
	// A decode that throws is tried once more with identical arguments; a second failure
	// propagates out of the loop.
	_arrayOfPuzzlePreviewsByCategory10[k] =new BitmapDrawable( 
	    ScalingPhotos.readImage( 
		context,
		folderName + File.separatorChar +  puzzleNameList10[k],
		width, height
		)
	    );
      }

      // save previews to internal memory
      saveBitmapsInternal(context, puzzleNameList10[k], _arrayOfPuzzlePreviewsByCategory10[k].getBitmap());
    }

    //only return the first and the last puzzle preview bitmapdrawables in the order of their appearance in the directory	
    return new BitmapDrawable[]{_arrayOfPuzzlePreviewsByCategory10[0], 
        _arrayOfPuzzlePreviewsByCategory10[_arrayOfPuzzlePreviewsByCategory10.length-1]};

  }

  /**
   * Writes the bitmap as PNG to files/previews/<categoryName10>/<filename>, creating the folders
   * on first use. An existing file is left as it is, so repeated loads do not rewrite previews,
   * and categories with the same name share one folder.
   */
  void saveBitmapsInternal(final Context context,final String filename, final Bitmap bitmap)
  {

    File dir = new File(context.getFilesDir().getAbsolutePath() 
	+ File.separator + "previews" + File.separator + categoryName10 );
    if(!dir.exists()) {dir.mkdirs();}

    File fileToSave = new File(dir, filename);  

    if (!fileToSave.exists())
    {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      try {
	fileToSave.createNewFile();
	try (FileOutputStream outstr = new FileOutputStream(fileToSave)) {
	  outstr.write(stream.toByteArray());
	  outstr.flush();
	}
      } catch (Exception e) {
	e.printStackTrace();
	// A failed write leaves no partial file, so a later call writes it again.
	fileToSave.delete();
      }
    }

  }


}
