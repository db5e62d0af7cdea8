/*
 * Shows the result of a finished puzzle: the picture loaded from assets by the "image" extra, the
 * time text and move count from PuzzleActivity5, and a banner ad. Save stores that picture in the
 * gallery through MediaStore, first checking or requesting WRITE_EXTERNAL_STORAGE, with the
 * permission callback completing the save. Close and back both set
 * UIApplicationPuzzles.puzzleUpdated5 before leaving. When the activity is finishing, onStop
 * recycles its own bitmaps and the shared game bitmaps held in UIApplicationPuzzles.
 */
package com.galnono.apps.nature.puzzles.L5;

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

public class PuzzleCompletedActivity5 extends Activity implements View.OnClickListener {
    ImageView imgPreview;
    Bitmap imgPreviewBitmap;
    TextView txtElispedTime,txtNumOfMoves;
    LinearLayout btn_Save,btn_Close;
    AdView adView_PuzzleCompled;
    String time;
    int moves;
    String imagepath;
    boolean lockedForSavePressed = false;
    /**
     * Request code that links requestPermissions to the check in onRequestPermissionsResult.
     */
    int STORAGE_PERMISSION_CODE = 10;
    Bitmap bitmapToSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_completed);

        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        //ADMOB program admob Banner in PuzzleCompletedActivity
        adView_PuzzleCompled = findViewById(R.id.banner_admob_puzz_completed);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(adRequest);

        Intent intent = getIntent();

        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        // moves falls back to 0 when the extra is absent.
        moves = intent.getIntExtra("moves", 0);

        imgPreview = findViewById(R.id.imageView_puzz_compltd);

        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves =findViewById(R.id.textView_moves);

        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);

        try {
            InputStream inputStream = getAssets().open(imagepath);
            imgPreviewBitmap = BitmapFactory.decodeStream(inputStream);
            // The stream is closed once decoding is done.
            inputStream.close();

        } catch (IOException e1) {
            e1.printStackTrace();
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
        // Runs only when leaving for good, so a screen that is merely stopped keeps its preview
        // bitmap. The shared statics are nulled after recycling so other screens find null rather
        // than a recycled bitmap.
        if (isFinishing()) {
            if(bitmapToSave != null) { bitmapToSave.recycle();}
            bitmapToSave = null;
            if(imgPreviewBitmap != null) {imgPreviewBitmap.recycle();}
            imgPreviewBitmap = null;
            if(UIApplicationPuzzles.bluredBitmap != null) {
                if(! UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                    UIApplicationPuzzles.bluredBitmap.recycle();
                }
            }
            UIApplicationPuzzles.bluredBitmap = null;
            if(UIApplicationPuzzles.puzzleGameImage5 != null) {
                if(! UIApplicationPuzzles.puzzleGameImage5.isRecycled()) {
                    UIApplicationPuzzles.puzzleGameImage5.recycle();
                }
            }
            UIApplicationPuzzles.puzzleGameImage5 = null;
            System.gc();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        UIApplicationPuzzles.puzzleUpdated5 = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_text_save:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                checkPermissions();
                break;
            case R.id.btn_text_close:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                // Close sets the same flag as the back button before finishing.
                UIApplicationPuzzles.puzzleUpdated5 = true;
                finish();
                break;

        }
    }
    void saveMyImage(){
        // insertImage returns the new item's URI as a string, or null on failure, which picks the
        // toast text; it stores the asset picture, not the played grid.
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");
        Toast.makeText(getApplicationContext(),savedUrl != null ? "Sucessfully Saved...." : "Saving failed....",Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves at once if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks, and saving
     * continues in onRequestPermissionsResult.
     */
    private void checkPermissions(){
        if(isWriteStorageAllowed()){
            Toast.makeText(this,"You already have the permission",Toast.LENGTH_LONG).show();
            saveMyImage();

            return;
        }
        requestStoragePermission();
    }

    private void requestStoragePermission(){
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The answer arrives in onRequestPermissionsResult with STORAGE_PERMISSION_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);
    }

    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode ==STORAGE_PERMISSION_CODE){
            // Only the first result is checked, since one permission was requested; an empty
            // array, as for an interrupted request, counts as denied.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"Permission granted now you can write the storage",Toast.LENGTH_LONG).show();
                saveMyImage();
            }else {
                Toast.makeText(this,"Oops you just denied the permission",Toast.LENGTH_LONG).show();
            }
        }
    }

}
