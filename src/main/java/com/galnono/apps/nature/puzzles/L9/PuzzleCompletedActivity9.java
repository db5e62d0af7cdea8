/*
 * Shows the result of a finished puzzle: onCreate loads a banner ad, reads the time, move count
 * and asset image path from the Intent, and displays them with a preview decoded from the assets.
 * The Save button checks WRITE_EXTERNAL_STORAGE, asking for it when missing, and saveMyImage
 * inserts the preview bitmap into the MediaStore gallery either at once or from
 * onRequestPermissionsResult. Close and Back set UIApplicationPuzzles.puzzleUpdated9; once the
 * activity is finishing, onStop recycles its own bitmaps and the shared static ones.
 */
package com.galnono.apps.nature.puzzles.L9;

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

public class PuzzleCompletedActivity9 extends Activity implements View.OnClickListener {

    AdView adView_PuzzleCompled;
    Bitmap bitmapToSave;
    LinearLayout btn_Close;
    LinearLayout btn_Save;
    boolean lockedForSavePressed = false;
    String imagepath;
    ImageView imgPreview;
    Bitmap imgPreviewBitmap;
    int moves;
    String time;
    TextView txtElispedTime;
    TextView txtNumOfMoves;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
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
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        moves = intent.getIntExtra("moves", 0);
        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves = findViewById(R.id.textView_moves);
        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);

        // try-with-resources closes the asset stream; on failure imgPreviewBitmap stays null and
        // the preview is left empty.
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

        // Cleared each time the screen returns to the foreground.
        lockedForSavePressed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Recycles only when finishing, not when the screen is merely hidden, since the preview is
        // still shown if the user comes back.
        if (this.isFinishing()) {
            if (bitmapToSave != null)
                bitmapToSave.recycle();
            bitmapToSave = null;

            if (imgPreviewBitmap != null)
                imgPreviewBitmap.recycle();
            imgPreviewBitmap = null;

            // The isRecycled check avoids recycling a shared bitmap a second time; the static is
            // cleared either way.
            if(UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                UIApplicationPuzzles.bluredBitmap.recycle();
            }
            UIApplicationPuzzles.bluredBitmap = null;
            if(UIApplicationPuzzles.puzzleGameImage9 != null && !UIApplicationPuzzles.puzzleGameImage9.isRecycled())
                UIApplicationPuzzles.puzzleGameImage9.recycle();
            UIApplicationPuzzles.puzzleGameImage9 = null;
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        UIApplicationPuzzles.puzzleUpdated9 = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_save:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                checkPermissions();
                break;

            case R.id.btn_text_close:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                UIApplicationPuzzles.puzzleUpdated9 = true;
                this.finish();
                break;
        }
    }

    void saveMyImage(){
        // insertImage returns the new item's URI string, or null on failure, which picks the
        // toast.
        String savedUrl = MediaStore.Images.Media.insertImage(PuzzleCompletedActivity9.this.getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");

        Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed....", Toast.LENGTH_SHORT).show();
    }

    private void checkPermissions() {
        // When permission is already granted the save runs now; otherwise it waits for the request
        // result.
        if (isWriteStorageAllowed()) {
            Toast.makeText(this, "You already have the permission", Toast.LENGTH_LONG).show();
            saveMyImage();
            return;
        }

        requestStoragePermission();
    }

    /**
     * The user's answer arrives asynchronously in onRequestPermissionsResult under
     * STORAGE_PERMISSION_CODE.
     */
    private void requestStoragePermission(){
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // grantResults can be empty when the request is interrupted; only index 0 is checked
            // because a single permission was asked for.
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
