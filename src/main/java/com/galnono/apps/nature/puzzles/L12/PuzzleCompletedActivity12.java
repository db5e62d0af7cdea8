/*
 * Shows the finished puzzle picture with the elapsed time and move count taken from the intent
 * extras "image", "time" and "moves", and offers Save and Close buttons. onCreate reads the
 * extras, decodes the picture from the app's assets and loads a banner ad. Save goes through
 * checkPermissions: with write-storage permission already granted it saves at once; otherwise it
 * asks, and onRequestPermissionsResult saves only on a grant. When the activity is finishing,
 * onStop recycles its own bitmaps and two bitmaps held in static fields of UIApplicationPuzzles.
 * Close and Back both set UIApplicationPuzzles.puzzleUpdated12 before leaving.
 */
package com.galnono.apps.nature.puzzles.L12;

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

public class PuzzleCompletedActivity12 extends Activity implements View.OnClickListener {

    ImageView imgPreview;
    Bitmap imgPreviewBitmap;
    LinearLayout btn_Save, btn_Close;
    String imagepath;
    String time;
    int moves;
    TextView txtElispedTime, txtNumOfMoves;
    Bitmap bitmapToSave;
    boolean lockedForSavePressed = false;
    AdView adView_PuzzleCompled;
    /**
     * Sent with the permission request and compared against in onRequestPermissionsResult, so only
     * that request's answer can trigger a save.
     */
    int STORAGE_PERMISSION_CODE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_completed);

        MobileAds.initialize(PuzzleCompletedActivity12.this, getString(R.string.Admob_App_Id));
        adView_PuzzleCompled = findViewById(R.id.banner_admob_puzz_completed);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(adRequest);

        Intent intent = getIntent();
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        // A missing "moves" extra shows as 0 rather than failing.
        moves = intent.getIntExtra("moves", 0);

        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves = findViewById(R.id.textView_moves);
        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);

        // The try-with-resources closes the asset stream even when decoding fails. If the asset
        // cannot be opened, the exception is only printed and imgPreviewBitmap stays null, so the
        // preview below is left empty.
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

        // Bitmaps are freed only when the activity is really going away. A plain stop, such as
        // another app coming to the front, keeps them, because a recycled bitmap can no longer be
        // drawn when the user returns.
        if (isFinishing()) {

            if (bitmapToSave != null) {
                bitmapToSave.recycle();
            }
            bitmapToSave = null;

            if (imgPreviewBitmap != null) {
                imgPreviewBitmap.recycle();
            }
            imgPreviewBitmap = null;

            // The shared static bitmaps are checked with isRecycled first, since other code can
            // also reach them. Each field is then set to null so later readers see no image rather
            // than a recycled one.
            if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                UIApplicationPuzzles.bluredBitmap.recycle();
            }
            UIApplicationPuzzles.bluredBitmap = null;

            if (UIApplicationPuzzles.puzzleGameImage12 != null && !UIApplicationPuzzles.puzzleGameImage12.isRecycled()) {
                UIApplicationPuzzles.puzzleGameImage12.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage12 = null;
            // This only asks the runtime for a collection after the large bitmaps are released;
            // the call does not force one.
            System.gc();


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        UIApplicationPuzzles.puzzleUpdated12 = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_text_save:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                checkPermissions();

                break;
            case R.id.btn_text_close:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                // Same flag as in onBackPressed, so both ways out of this screen leave it set to
                // true.
                UIApplicationPuzzles.puzzleUpdated12 = true;
                finish();
                break;
        }
    }

    void saveMyImage() {

        // insertImage writes the full asset picture, not a screenshot, into the device gallery and
        // returns a content URL string, or null on failure; the toast picks its message from that
        // result.
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");
        Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed...." , Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves at once if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks, and saving
     * resumes in onRequestPermissionsResult.
     */
    private void checkPermissions() {

        // Permission is checked on every press, so a grant given earlier skips the system dialog
        // entirely.
        if (isWriteStorageAllowed()) {
            //If permission is already having then showing the toast
            Toast.makeText(PuzzleCompletedActivity12.this, "You already have the permission", Toast.LENGTH_LONG).show();
            saveMyImage();
            //Existing the method with return
            return;
        }

        //If the app has not the permission then asking for the permission
        requestStoragePermission();
    }

    //We are calling this method to check the permission status
    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {

        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code filters out answers to any other permission request this activity might
        // receive.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Displaying a toast
                Toast.makeText(PuzzleCompletedActivity12.this, "Permission granted now you can write the storage", Toast.LENGTH_LONG).show();
                saveMyImage();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(PuzzleCompletedActivity12.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
