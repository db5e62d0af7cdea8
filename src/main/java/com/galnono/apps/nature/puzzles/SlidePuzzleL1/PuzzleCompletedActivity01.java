/*
 * Shows the finished puzzle's picture and elapsed time, taking the asset path and time string from
 * the launching intent's "image" and "time" extras. On create it requests a Facebook interstitial
 * that shows itself as soon as it loads, and it also loads an AdMob banner. The Save button checks
 * the WRITE_EXTERNAL_STORAGE permission, asks for it if missing, and once it is granted inserts
 * the preview bitmap into MediaStore. Close and Back both set UIApplicationPuzzles.puzzleUpdated01
 * before leaving. When the activity is finishing, onStop recycles its own bitmaps and the
 * application's static bluredBitmap and puzzleGameImage01, leaving those statics null.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;

public class PuzzleCompletedActivity01 extends Activity implements View.OnClickListener {
    private static final String TAG = "PuzzleCompletedActivity01";

    InterstitialAd interstitialAd;
    Bitmap imgPreviewBitmap;
    ImageView imgPreview;
    TextView txtElispedTime;
    TextView txtNumOfMoves;
    String time;
    int moves;
    LinearLayout btn_Close;
    LinearLayout btn_Save;
    AdView adView_PuzzleCompled;
    String imagepath;

    boolean lockedForSavePressed = false;
    Bitmap bitmapToSave;


    /**
     * Request code sent with the permission request; onRequestPermissionsResult acts only on
     * results carrying this value.
     */
    int STORAGE_PERMISSION_CODE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_slide_completed);

        interstitialAd = new InterstitialAd(this, getString(R.string.FB_Int_Slide_Complted));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
           public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                if (interstitialAd.isAdLoaded() && interstitialAd != null) {
                    // The ad is shown the moment it loads, so it appears over the completion
                    // screen whenever the network delivers it.
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        // The listener is attached before loadAd so the onAdLoaded callback that shows the ad is
        // not missed.
        interstitialAd.loadAd();
        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        adView_PuzzleCompled=findViewById(R.id.banner_admob_puzz_completed);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(adRequest);

        Intent intent = getIntent();
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");


        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves = findViewById(R.id.textView_moves);
        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);


        // Try-with-resources closes the asset stream. On an IOException imgPreviewBitmap stays
        // null, so the preview shows nothing and Save passes null to insertImage.
        try (InputStream imageStream = getAssets().open(imagepath)) {
            imgPreviewBitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            // handle exception
            e.printStackTrace();
        }
        imgPreview.setImageBitmap(imgPreviewBitmap);
        txtElispedTime.setText(time);

        btn_Close.setOnClickListener(this);
        btn_Save.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared every time the screen returns to the foreground, including after the
        // permission dialog or the interstitial closes.
        lockedForSavePressed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // isFinishing separates leaving for good from merely being covered, for example by the
        // interstitial. The bitmaps survive a temporary stop and are freed only on the final one.
        if (isFinishing()) {

            if (bitmapToSave != null) {
                // recycle frees the pixel memory. Setting the field to null afterwards stops a
                // later pass from touching the freed bitmap.
                bitmapToSave.recycle();
            }
            bitmapToSave = null;

            if (imgPreviewBitmap != null) {
                imgPreviewBitmap.recycle();
            }
            imgPreviewBitmap = null;


            // The isRecycled check skips recycling a shared bitmap that is already recycled; the
            // static is then cleared either way.
            if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                UIApplicationPuzzles.bluredBitmap.recycle();
            }
            UIApplicationPuzzles.bluredBitmap = null;

            if (UIApplicationPuzzles.puzzleGameImage01 != null && !UIApplicationPuzzles.puzzleGameImage01.isRecycled()) {
                UIApplicationPuzzles.puzzleGameImage01.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage01 = null;

            // System.gc is only a request to the runtime to collect, made after the bitmap
            // references are dropped.
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The flag is set before super.onBackPressed finishes the activity, matching what the
        // Close button does.
        UIApplicationPuzzles.puzzleUpdated01 = true;

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_save:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                        // Saving goes through the permission check, which saves at once or waits
                        // for the user's answer.
                        checkPermissions();


                return;
            case R.id.btn_text_close:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                UIApplicationPuzzles.puzzleUpdated01 = true;
                finish();
                return;
            default:
                return;
        }
    }

void saveMyImage(){
    // insertImage returns the new item's URI string, or null on failure. That result alone picks
    // the toast text.
    String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");
    Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed....", Toast.LENGTH_SHORT).show();
}


    private void checkPermissions() {
        //If permission is granted save the image right away
        if (isWriteStorageAllowed()) {
            Toast.makeText(this, "You already have the permission", Toast.LENGTH_LONG).show();
            // With the permission already held, the image is saved immediately and no request is
            // made.
            saveMyImage();
            return;
        } else {
            //If the app has not the permission then asking for the permission
            requestStoragePermission();
        }
    }


    /*Requesting permission*/
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The user's answer arrives asynchronously in onRequestPermissionsResult with
        // STORAGE_PERMISSION_CODE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /*
     * We are calling this method to check the permission status
     * */
    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /*Finally After getting the permission result from the user. We will display the result by using the below code.*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // falls into the denied branch below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can write the storage", Toast.LENGTH_LONG).show();
                // This is the second path to saving, reached only after the user grants the
                // permission in the dialog.
                saveMyImage();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

}
