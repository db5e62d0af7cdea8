/*
 * Shows the screen that follows a solved puzzle. It reads an asset image path, a time string and a
 * move count from the launching Intent, decodes that asset into a preview bitmap, and shows it
 * with the time, the moves and a banner ad. Close and Back both set
 * UIApplicationPuzzles.puzzleUpdated6 before leaving. Save checks the write-storage permission and
 * stores the preview bitmap in MediaStore, either at once or after the permission dialog returns
 * through onRequestPermissionsResult. When the activity is finishing, onStop recycles its own
 * bitmaps and the static bitmaps held on the application class.
 */
package com.galnono.apps.nature.puzzles.L6;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;

public class PuzzleCompletedActivity6 extends Activity implements View.OnClickListener {
	
	ImageView		imgPreview;
	TextView		txtElispedTime;
	TextView		txtNumOfMoves;
	LinearLayout btn_Save;
	LinearLayout btn_Close;
	String 		imagepath;
	AdView adView_PuzzleCompled;
	String 		time;
	int			moves;
	Bitmap													imgPreviewBitmap;
	Bitmap													bitmapToSave;
	boolean 												lockedForSavePressed = false;
	/**
	 * Request code that ties requestStoragePermission to the matching branch in
	 * onRequestPermissionsResult.
	 */
	int                                                    STORAGE_PERMISSION_CODE = 10;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_completed);
		
		MobileAds.initialize(this,getString(R.string.Admob_App_Id));
		adView_PuzzleCompled=findViewById(R.id.banner_admob_puzz_completed);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView_PuzzleCompled.loadAd(adRequest);

		Intent intent= getIntent();
		imagepath = intent.getStringExtra("image");
		time 	= intent.getStringExtra("time");
		// Defaults to 0 moves when the extra is absent.
		moves 	= intent.getIntExtra("moves",0);

		imgPreview = findViewById(R.id.imageView_puzz_compltd);
		txtElispedTime = findViewById(R.id.textView_Time);
		txtNumOfMoves = findViewById(R.id.textView_moves);
		btn_Save = findViewById(R.id.btn_text_save);
		btn_Close = findViewById(R.id.btn_text_close);
		// Try-with-resources closes the asset stream. If opening fails, imgPreviewBitmap stays
		// null, and the preview is then given a null bitmap.
		try (InputStream imageStream = getAssets().open(imagepath)) {
			imgPreviewBitmap = BitmapFactory.decodeStream(imageStream);
		} catch (IOException e) {
			e.printStackTrace();
		}

		imgPreview.setImageBitmap(imgPreviewBitmap);
		txtElispedTime.setText(time);
		txtNumOfMoves.setText(String.valueOf(moves));
		btn_Close.setOnClickListener(this);
		btn_Save.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		lockedForSavePressed = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Recycling only when isFinishing() is true keeps the bitmaps usable when the activity is
		// merely stopped, for example in the background, and later resumed.
		if (isFinishing()) {
			if (bitmapToSave != null) {
				bitmapToSave.recycle();
			}
			bitmapToSave = null;
			if (imgPreviewBitmap != null) {
				imgPreviewBitmap.recycle();
			}
			imgPreviewBitmap = null;
			// The static game bitmaps are shared through the application class, so they are
			// recycled here only if not already recycled. Nulling them lets any later code see
			// that they are gone.
			if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
				UIApplicationPuzzles.bluredBitmap.recycle();
			}
			UIApplicationPuzzles.bluredBitmap = null;
			if (UIApplicationPuzzles.puzzleGameImage6 != null && !UIApplicationPuzzles.puzzleGameImage6.isRecycled()) {
				UIApplicationPuzzles.puzzleGameImage6.recycle();
			}
			UIApplicationPuzzles.puzzleGameImage6 = null;
			System.gc();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onBackPressed() {
		// Back marks the level as updated, just as the Close button does.
		UIApplicationPuzzles.puzzleUpdated6 = true;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id.
		switch(v.getId()){
			case R.id.btn_text_close:
				((UIApplicationPuzzles)getApplicationContext()).playSound(91);
				UIApplicationPuzzles.puzzleUpdated6 = true;
				this.finish();
				break;
			case R.id.btn_text_save:
				((UIApplicationPuzzles)getApplicationContext()).playSound(91);
				checkPermissions();
				break;
		}
	}

	void saveMyImage(){
		// insertImage returns a null URL when the insert fails. That result picks the success or
		// failure toast.
		String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");
		Toast.makeText(getApplicationContext(),savedUrl != null ? "Sucessfully Saved...." : "Saving failed....", Toast.LENGTH_SHORT).show();
	}

	private void checkPermissions() {
		// If the permission is already granted, the image is saved right away and no dialog is
		// shown.
		if (isWriteStorageAllowed()) {
			//If permission is already having then showing the toast
			Toast.makeText(this,"You already have the permission",Toast.LENGTH_LONG).show();
			saveMyImage();
			return;
		}
		requestStoragePermission();
	}
	
	/**
	 * Starts the system permission request. The answer arrives later, asynchronously, in
	 * onRequestPermissionsResult with STORAGE_PERMISSION_CODE.
	 */
	private void requestStoragePermission(){
		
		ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		//And finally ask for the permission
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
	}
	
	
	private boolean isWriteStorageAllowed(){
		int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		//If permission is granted returning true
		return result == PackageManager.PERMISSION_GRANTED;


	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only results for STORAGE_PERMISSION_CODE are handled. An empty grantResults array, as
		// from a cancelled request, is treated the same as a denial.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		//Checking the request code of our request
		if(requestCode == STORAGE_PERMISSION_CODE){
			
			
			//If permission is granted
			if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				
				//Displaying a toast
				Toast.makeText(this,"Permission granted now you can write the storage",Toast.LENGTH_LONG).show();
				saveMyImage();
			}else{
				//Displaying another toast if permission is not granted
				Toast.makeText(this,"Oops you just denied the permission",Toast.LENGTH_LONG).show();
			}
		}
	}
}
