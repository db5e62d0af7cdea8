/*
 * Shows the screen after a puzzle is solved. It reads an asset image path, a preformatted time
 * string and a move count from the launching Intent, shows the decoded image and both values, and
 * loads a banner ad. The save button plays a sound, then saves the preview bitmap to the media
 * store, either right away if storage write permission is granted or from the permission callback
 * once the user allows it. Close and back both set the static puzzleUpdated8 flag on
 * UIApplicationPuzzles before leaving. When the activity is finishing, onStop recycles its own
 * bitmaps and the two static bitmaps held on UIApplicationPuzzles.
 */
package com.galnono.apps.nature.puzzles.L8;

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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

@SuppressWarnings("deprecation")
public class PuzzleCompletedActivity8 extends Activity implements View.OnClickListener {

    /**
     * Only read in onStop, where it is recycled if non-null and then cleared.
     */
    Bitmap bitmapToSave;
    String imagepath, time;
    int moves;
    /**
     * Decoded from assets in onCreate and used both for the preview and as the image that
     * saveMyImage stores; stays null if opening or decoding the asset fails.
     */
    Bitmap imgPreviewBitmap;

    ImageView imgPreview;
    TextView txtElispedTime, txtNumOfMoves;
    LinearLayout btn_Save, btn_Close;

    AdView adView_PuzzleCompled;

    boolean lockedForSavePressed = false;
    /**
     * Request code that onRequestPermissionsResult compares against, so only answers to this
     * storage request trigger a save.
     */
    int STORAGE_PERMISSION_CODE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_completed);

        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_PuzzleCompled = findViewById(R.id.banner_admob_puzz_completed);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(adRequest);

        Intent intent = getIntent();
        // "image" is a path inside the app's assets, "time" is shown exactly as passed, and
        // "moves" falls back to 0 when the extra is absent.
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        moves = intent.getIntExtra("moves", 0);

        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves = findViewById(R.id.textView_moves);

        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);

        // Try-with-resources closes the asset stream even if decoding throws; on IOException the
        // preview bitmap is left null and the ImageView shows nothing.
        try (InputStream imageStream = getAssets().open(imagepath)) {
            imgPreviewBitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgPreview.setImageBitmap(imgPreviewBitmap);

        txtElispedTime.setText(time);
        // Converted to a String because TextView.setText(int) would treat the number as a string
        // resource id.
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

        // Resources are released only when the activity is leaving for good; a plain stop, such as
        // going to the background, keeps the bitmaps so the preview can still be drawn on return.
        if (isFinishing()) {
            if (bitmapToSave != null) {
                bitmapToSave.recycle();
            }
            bitmapToSave = null;

            if (imgPreviewBitmap != null) {
                imgPreviewBitmap.recycle();
            }
            imgPreviewBitmap = null;

            // The static bitmaps are recycled only if not already recycled, then nulled so later
            // code reading these fields finds null rather than a recycled bitmap.
            if ((UIApplicationPuzzles.bluredBitmap != null) && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                UIApplicationPuzzles.bluredBitmap.recycle();
            }
            UIApplicationPuzzles.bluredBitmap = null;

            if ((UIApplicationPuzzles.puzzleGameImage8 != null) && !UIApplicationPuzzles.puzzleGameImage8.isRecycled()) {
                UIApplicationPuzzles.puzzleGameImage8.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage8 = null;

            // Asks the runtime to collect the bitmaps just released; it is only a hint.
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the same static flag as the close button, so leaving by back or by close is
        // reported alike.
        UIApplicationPuzzles.puzzleUpdated8 = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_save: {
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                checkPermissions();
                break;
            }
            case R.id.btn_text_close: {
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                UIApplicationPuzzles.puzzleUpdated8 = true;
                finish();
                break;
            }
        }
    }

    void saveMyImage() {
        // insertImage returns the URI string of the new media entry or null when the insert fails,
        // which picks the toast message below.
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(),imgPreviewBitmap, "Title", "PuzzleX");
        Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed....", Toast.LENGTH_SHORT).show();
    }

    private void checkPermissions() {
        // With permission already granted the image is saved at once; otherwise a request is
        // started and saving waits for onRequestPermissionsResult.
        if (isWriteStorageAllowed()) {
            Toast.makeText(this, "You already have the permission", Toast.LENGTH_LONG).show();
            saveMyImage();
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Do not have permissions, request them now
        ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE);
        // The request is asynchronous: this returns immediately and the user's answer arrives in
        // onRequestPermissionsResult with request code 10.
        ActivityCompat.requestPermissions(this, new String[] { WRITE_EXTERNAL_STORAGE },STORAGE_PERMISSION_CODE);
    }

    //We are calling this method to check the permission status
    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        //If permission is not granted returning false
        return false;
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can write the storage", Toast.LENGTH_LONG).show();
                saveMyImage();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

}
