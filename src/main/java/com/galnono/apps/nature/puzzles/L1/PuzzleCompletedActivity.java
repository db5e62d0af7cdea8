/*
 * Shows the result screen after a puzzle: the asset image named by the "image" extra, the
 * elapsed-time text and the move count, under a banner ad. The Save button checks the
 * write-storage permission and either saves the preview to the device gallery at once or asks for
 * the permission, saving from the permission callback once it is granted. Close and Back both
 * raise the shared puzzleUpdated flag on UIApplicationPuzzles before leaving. When the activity
 * finishes, onStop releases its own bitmaps and the two bitmaps shared through
 * UIApplicationPuzzles, so any later screen that needs them has to rebuild them.
 */
package com.galnono.apps.nature.puzzles.L1;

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

public class PuzzleCompletedActivity extends Activity implements View.OnClickListener {

    /**
     * Decoded from assets in onCreate and written to the gallery on Save; it stays null when the
     * asset cannot be opened.
     */
    Bitmap imgPreviewBitmap;
    ImageView imgPreview;

    TextView txtElispedTime;
    int moves;
    TextView txtNumOfMoves;
    LinearLayout btn_Save;
    LinearLayout btn_Close;
    String imagepath, time;

    AdView adView_PuzzleCompled;

    boolean lockedForSavePressed = false;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int STORAGE_PERMISSION_CODE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_completed);

        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        adView_PuzzleCompled = findViewById(R.id.banner_admob_puzz_completed);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(adRequest);

        Intent intent = getIntent();
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        // Defaults to 0 when the launching intent carries no move count.
        moves = intent.getIntExtra("moves",0);

        imgPreview = findViewById(R.id.imageView_puzz_compltd);

        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves = findViewById(R.id.textView_moves);

        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);

        // Try-with-resources closes the asset stream even if decoding fails; an IOException is
        // only logged, leaving the preview bitmap null so the image view shows nothing.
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

        // Release happens only on a real finish and not when the screen is merely hidden, so
        // returning to it still finds its bitmaps intact.
        if (isFinishing()) {

            if (bitmapToSave != null) {

                bitmapToSave.recycle();
            }

            bitmapToSave = null;

            if (imgPreviewBitmap != null) {

                imgPreviewBitmap.recycle();
            }

            imgPreviewBitmap = null;

            // The isRecycled checks skip shared bitmaps that another screen has already released,
            // and nulling them afterwards lets screens that test for null rebuild them.
            if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {

                UIApplicationPuzzles.bluredBitmap.recycle();

            }

            UIApplicationPuzzles.bluredBitmap = null;

            if (UIApplicationPuzzles.puzzleGameImage != null && !UIApplicationPuzzles.puzzleGameImage.isRecycled()) {

                UIApplicationPuzzles.puzzleGameImage.recycle();
            }

            UIApplicationPuzzles.puzzleGameImage = null;

            System.gc();

        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }


    /**
     * Sets the same flag as the Close button, so leaving by Back and leaving by Close have the
     * same effect on shared state.
     */
    public void onBackPressed() {

        UIApplicationPuzzles.puzzleUpdated = true;
        super.onBackPressed();
    }


    Bitmap bitmapToSave;

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_text_save:

                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                // Saving runs either right away from here or later from
                // onRequestPermissionsResult.
                checkPermissions();


                break;

            case R.id.btn_text_close:

                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                UIApplicationPuzzles.puzzleUpdated = true;

                finish();

                break;

            default:
                break;
        }

    }

    void saveMyImage() {

        // insertImage returns the new item's URI as a string, or null when the insert fails, and
        // that result picks the toast message below.
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");

        Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed....", Toast.LENGTH_SHORT).show();

    }


    private void checkPermissions() {

        if (isWriteStorageAllowed()) {

            Toast.makeText(this, "You already have the permission", Toast.LENGTH_LONG).show();

            saveMyImage();

            return;
        }

        requestStoragePermission();
    }


    private void requestStoragePermission() {

        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);

    }


    private boolean isWriteStorageAllowed() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;

        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSION_CODE) {

            // An empty result array arrives when the request is interrupted, so it is handled like
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this, "Permission granted now you can write the storage", Toast.LENGTH_LONG).show();

                saveMyImage();

            } else {

                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();

            }

        }
    }


}
