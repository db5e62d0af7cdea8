/*
 * Shows the finished-puzzle screen. It reads an asset image path, an elapsed-time string and a
 * move count from the launching Intent, decodes the asset into a bitmap, and shows it with the two
 * stats under a banner ad. The save button plays a sound and, once write-storage permission is
 * held (either already granted or granted in the runtime request's result), inserts the preview
 * bitmap into the media store and shows a toast with the outcome. Close and back both set the
 * application-wide puzzleUpdated10 flag before leaving. When the activity is finishing, onStop
 * recycles its own bitmaps and the bitmaps held in static fields of the application class.
 */
package com.galnono.apps.nature.puzzles.L10;

import android.Manifest;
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

public class PuzzleCompletedActivity10 extends Activity implements View.OnClickListener{

	ImageView imgPreview;
	LinearLayout btn_Save,btn_Close;

	String imagepath;
	Bitmap imgPreviewBitmap;
	String time;
	int moves;
	TextView txtElispedTime;
	TextView txtNumOfMoves;
	AdView adView_PuzzleCompled;
	boolean lockedForSavePressed=false;
	int STORAGE_PERMISSION_CODE=10;
	Bitmap bitmapToSave;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_completed);


		// MobileAds is initialized with the app id from string resources before the banner's
		// request is built and loaded.
		MobileAds.initialize(this, getString(R.string.Admob_App_Id));
		adView_PuzzleCompled = findViewById(R.id.banner_admob_puzz_completed);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView_PuzzleCompled.loadAd(adRequest);

		//Load Puzzle image from puzzle Activity
		Intent intent=getIntent();
		imagepath=intent.getStringExtra("image");
		time=intent.getStringExtra("time");
		// A missing "moves" extra falls back to 0, which is then displayed as "0".
		moves=intent.getIntExtra("moves",0);

		imgPreview=findViewById(R.id.imageView_puzz_compltd);
		txtElispedTime=findViewById(R.id.textView_Time);
		txtNumOfMoves=findViewById(R.id.textView_moves);
		btn_Save=findViewById(R.id.btn_text_save);
		btn_Close=findViewById(R.id.btn_text_close);


		// Try-with-resources closes the asset stream. If the open fails, the exception is only
		// printed and imgPreviewBitmap stays null, so the preview is left empty.
		try (InputStream imageStream = getAssets().open(imagepath)) {
			imgPreviewBitmap=BitmapFactory.decodeStream(imageStream);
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
		// The flag is reset every time the screen returns to the foreground.
		lockedForSavePressed=false;
	}


	@Override
	public void onPause() {
		super.onPause();

	}


	@Override
	public void onStop() {
		super.onStop();

		//Memory clean
		if(this.isFinishing()) {
			if(bitmapToSave!=null)
				bitmapToSave.recycle();
			bitmapToSave=null;

			if(imgPreviewBitmap!=null)
				imgPreviewBitmap.recycle();
			imgPreviewBitmap=null;

			// The isRecycled check avoids recycling a shared bitmap twice. The field is nulled
			// either way, so it no longer holds a recycled bitmap.
			if(UIApplicationPuzzles.bluredBitmap!=null && !UIApplicationPuzzles.bluredBitmap.isRecycled())
				UIApplicationPuzzles.bluredBitmap.recycle();
			UIApplicationPuzzles.bluredBitmap=null;

			if(UIApplicationPuzzles.puzzleGameImage10!=null && !UIApplicationPuzzles.puzzleGameImage10.isRecycled())
				UIApplicationPuzzles.puzzleGameImage10.recycle();
			UIApplicationPuzzles.puzzleGameImage10=null;
			System.gc();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The flag is set before the default back handling finishes the activity, matching the
		// close button.
		UIApplicationPuzzles.puzzleUpdated10=true;
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {



		case R.id.btn_text_save:
			((UIApplicationPuzzles)getApplicationContext()).playSound(91);

			checkPermissions();
			break;

		case R.id.btn_text_close:
			((UIApplicationPuzzles)getApplicationContext()).playSound(91);
			UIApplicationPuzzles.puzzleUpdated10=true;
			finish();
			break;
		}
	}


	void saveMyImage() {

		// insertImage returns the new entry's URI string or null on failure, and that result picks
		// the toast text.
		String savedUrl = MediaStore.Images.Media.insertImage(this.getContentResolver(), imgPreviewBitmap , "Title", "PuzzleX");
		Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed....", Toast.LENGTH_SHORT).show();
	}

	private void checkPermissions() {
		// When permission is already granted, the image is saved at once. Otherwise the save waits
		// for onRequestPermissionsResult.
		if (isWriteStorageAllowed()){
			Toast.makeText(this, "You already have the permission", Toast.LENGTH_LONG).show();
			saveMyImage();
		}else{
			requestStoragePermission();
		}
	}


	private void requestStoragePermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

		}
		// Request code STORAGE_PERMISSION_CODE (10) lets the result callback recognise this
		// request.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
	}

	private boolean isWriteStorageAllowed() {
		int result= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (result == PackageManager.PERMISSION_GRANTED){
			return true;
		}


		return false;

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult){
		super.onRequestPermissionsResult(requestCode, permissions, grantResult);


		if (requestCode == STORAGE_PERMISSION_CODE){
			// An empty grantResult array, as happens when the request is interrupted, counts as a
			// denial. Only the first entry is checked because one permission was requested.
			if(grantResult.length>0 && grantResult[0] == PackageManager.PERMISSION_GRANTED){
				Toast.makeText(this,"Permission granted now you can write the storage",Toast.LENGTH_LONG).show();
				saveMyImage();

			}else{
				Toast.makeText(this,"Oops you just denied the permission",Toast.LENGTH_LONG).show();
			}
		}

	}

}
