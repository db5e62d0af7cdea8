/*
 * Shows a preview of one puzzle image from the asset folder and starts the puzzle screen from it.
 * The scaled image and a blurred copy are kept in static fields on UIApplicationPuzzles, so other
 * screens can share them and this screen's lifecycle methods must reload or recycle them. Pressing
 * Play moves a new or video-watched game to PAUSED, saves that state, and starts PuzzleActivity5
 * with request code 11. A RESULT_OK reply marks the game SOLVED, saves it, deletes its saved-play
 * folder and closes this screen.
 */
package com.galnono.apps.nature.puzzles.L5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.galnono.apps.nature.puzzles.Utils.ScalingPhotos;
import com.galnono.apps.nature.puzzles.Utils.ScalingUtilities;
import com.galnono.apps.nature.puzzles.enums1;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class PuzzleConfigActivity5 extends Activity{
	AdView adView_Puzz_Config1;
    ImageView imgBgd;
    LinearLayout btnPlay;
    int category;
    int lastPuzzleDimensionPlayed;

    TextView textView;
    String puzzleGameLocation="";
    /**
     * Sent unchanged to the puzzle screen as the gameLevel extra.
     */
    private int gameLevel=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_config);
        // Both static flags on the category list screen are reset here on every creation; their
        // effect is decided in that class.
        PuzzlesByCategory5.refreshOnBack=true;

// First of all get the App ID from the resource file.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView_Puzz_Config1.loadAd(adRequest);


        Intent intent = getIntent();
        category = intent.getIntExtra("category", 0);
        PuzzlesByCategory5.lockedForPressedCategory = false;
        puzzleGameLocation = intent.getStringExtra("puzzleGameLocationInAssetFolder");
        
        imgBgd = findViewById(R.id.imageView_puzz_config);
        btnPlay = findViewById(R.id.btn_text_play);
        textView = findViewById(R.id.textView_Dimensions);
        
        // Fixed label for a 5 by 6 grid, which gives 30 pieces.
        textView.setText("5X6= 30Pieces");

		try
		{
			  // With screenWidth 1080, the bounds are 1080*70/100 = 756 wide and 1080*70/10 = 7560
			  // high. The multiply runs before the divide, so integer rounding happens only once.
			  UIApplicationPuzzles.puzzleGameImage5=ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation,UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10, ScalingUtilities.ScalingLogic.FIT);
              		 		// This line is inside the try, so if it throws, the catch reloads both
              		 		// bitmaps, including the sharp one.
              		 		UIApplicationPuzzles.bluredBitmap=ScalingPhotos.readBlurryImage(getApplicationContext(),puzzleGameLocation, UIApplicationPuzzles.screenWidth *70/100, UIApplicationPuzzles.screenWidth * 70/10);
		}
		catch(Exception e)
		{
		 UIApplicationPuzzles.puzzleGameImage5=ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation,UIApplicationPuzzles.screenWidth *70/100, UIApplicationPuzzles.screenWidth * 70/10);
              		 		UIApplicationPuzzles.bluredBitmap=ScalingPhotos.readBlurryImage(getApplicationContext(),puzzleGameLocation, UIApplicationPuzzles.screenWidth *70/100, UIApplicationPuzzles.screenWidth * 70/10);
		}
		
		// If loading failed, the preview keeps its layout image instead of being set to null.
		if(UIApplicationPuzzles.puzzleGameImage5!=null)
		{
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage5);
		}
		btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Mark a new or unlocked puzzle game as paused before starting it
                if (UIApplicationPuzzles.selectedPuzzleGame5 != null && UIApplicationPuzzles.puzzleGameImage5 != null) {
                    // Only NONE and VIDEO_WATCHED are promoted to PAUSED. A game that is already
                    // PAUSED or SOLVED keeps its state and is not saved again.
                    if (UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameState5 == enums1.PuzzleGameState5.NONE
                            || UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameState5 == enums1.PuzzleGameState5.VIDEO_WATCHED) {
                        UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameState5 = enums1.PuzzleGameState5.PAUSED;
                        
                        
                        
                        ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState5(PuzzleConfigActivity5.this, 
                                 ((UIApplicationPuzzles)
                                 getApplicationContext()) .path(((UIApplicationPuzzles)
                                 getApplicationContext()) .selectedPuzzleGame5.puzzleGameCategory5.categoryName5),
                                 UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameID5,
                                 enums1.PuzzleGameState5.PAUSED);
                    }
                }
                
                // A missing image blocks the launch and the sound, but any state change above has
                // already been saved.
                Intent intent = new Intent(PuzzleConfigActivity5.this, PuzzleActivity5.class);
                if(UIApplicationPuzzles.puzzleGameImage5!=null)
                {
                // The same asset location is sent under both puzzleGameLocation and imagePath.
                intent.putExtra("puzzleGameLocation", puzzleGameLocation);
                
                intent.putExtra("category", category);
                intent.putExtra("imagePath",puzzleGameLocation);
                intent.putExtra("gameLevel",gameLevel);
                intent.putExtra("hasBorder",true);
                // Request code 11 is the only code that onActivityResult handles.
                startActivityForResult(intent, 11);
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
              
                }
            }
        });
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Any other request code, or a reply other than RESULT_OK, leaves this screen open and
	    // unchanged.
	    if (requestCode == 11) {
	         if (resultCode == RESULT_OK)
	         {
	        	 if(UIApplicationPuzzles.selectedPuzzleGame5!=null)
	        	 {

                     // A game that is already solved is not written to storage a second time.
                     if(UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameState5!=enums1.PuzzleGameState5.SOLVED)
                     {
                         UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameState5 = enums1.PuzzleGameState5.SOLVED;
                         ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState5(PuzzleConfigActivity5.this,
                                 ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameCategory5.categoryName5)
                                 , UIApplicationPuzzles.selectedPuzzleGame5.puzzleGameID5, enums1.PuzzleGameState5.SOLVED);
                     }
	        		 // The two-argument path overload builds the folder from the image location
	        		 // and lastPuzzleDimensionPlayed. The whole tree is removed only if it exists.
	        		 File fileFolderToRemove = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));
	        		 if (fileFolderToRemove.exists()) {
	        			 deleteRecursive(fileFolderToRemove);  
	        		 }

	        	 }
	        	 // The screen finishes on RESULT_OK even when no game is selected.
	        	 finish();
	         }
	      
	      }
	}
    /**
     * Deletes depth-first: children go before their folder, because File.delete does not remove a
     * directory that still has entries. The results of the delete calls are not checked.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads whichever shared bitmap was cleared while the screen was hidden, using the
        // same 70% bounds and fallback reader as onCreate.
        if(UIApplicationPuzzles.puzzleGameImage5==null)
        {
        	try
        	{
        		UIApplicationPuzzles.puzzleGameImage5=ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation,UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10, 
					ScalingUtilities.ScalingLogic.FIT);
        	}
        	catch(Exception e)
        	{
        		UIApplicationPuzzles.puzzleGameImage5=ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation,UIApplicationPuzzles.screenWidth *70/100, UIApplicationPuzzles.screenWidth * 70/10);
        	}
        	imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage5);
        }
        // Checked separately from the sharp image, since onStop clears only the sharp one and
        // onDestroy or Back clears only the blurred one.
        if(UIApplicationPuzzles.bluredBitmap==null)
        {
        	UIApplicationPuzzles.bluredBitmap=ScalingPhotos.readBlurryImage(getApplicationContext(),puzzleGameLocation, UIApplicationPuzzles.screenWidth *70/100, UIApplicationPuzzles.screenWidth * 70/10);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Recycling only while finishing keeps the preview bitmap alive when the puzzle screen
        // covers this one. onResume reloads anything that was cleared.
        if (this.isFinishing()) { 
      	  if(UIApplicationPuzzles.puzzleGameImage5!=null)
      	  {
      		  if ((UIApplicationPuzzles.puzzleGameImage5 != null) && (!UIApplicationPuzzles.puzzleGameImage5.isRecycled())) 
      			  UIApplicationPuzzles.puzzleGameImage5.recycle();
      	  }
      	// Setting the field to null lets the null checks in onResume and the Play handler see that
      	// the bitmap is gone.
      	UIApplicationPuzzles.puzzleGameImage5=null;
        }
    }
    
    @Override
	public void onDestroy()
	{
		super.onDestroy();
      	  // The blurred copy is freed only on destroy, so it survives onStop calls made while the
      	  // puzzle screen is open.
      	  if(UIApplicationPuzzles.bluredBitmap!=null)
      	  {
      		if ((UIApplicationPuzzles.bluredBitmap != null) && (!UIApplicationPuzzles.bluredBitmap.isRecycled())) 
      			UIApplicationPuzzles.bluredBitmap.recycle();
      	  }
      	UIApplicationPuzzles.bluredBitmap=null;
	}
    
    @Override
	  public void onBackPressed() {
		// The blurred bitmap is recycled and cleared here, so the later onDestroy finds it null
		// and skips the recycle.
		if(UIApplicationPuzzles.bluredBitmap!=null) {
			if ((UIApplicationPuzzles.bluredBitmap != null) && (!UIApplicationPuzzles.bluredBitmap.isRecycled()))
				UIApplicationPuzzles.bluredBitmap.recycle();
		}
		UIApplicationPuzzles.bluredBitmap=null;
		finish();
		  super.onBackPressed();
	  }

}
