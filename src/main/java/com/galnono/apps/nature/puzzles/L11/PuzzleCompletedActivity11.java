/*
 * Shows the result of a finished round. It reads the image path, timer text and move count sent by
 * PuzzleActivity11, displays them with a banner ad, and handles the Close and Save buttons. Save
 * checks WRITE_EXTERNAL_STORAGE, asks for it when missing, and once it is granted inserts the
 * preview bitmap into MediaStore. When the activity is finishing, onStop recycles its own bitmaps
 * and two shared ones held in UIApplicationPuzzles.
 */
package com.galnono.apps.nature.puzzles.L11;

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

public class PuzzleCompletedActivity11 extends Activity implements View.OnClickListener{

    ImageView imgPreview;
    Bitmap imgPreviewBitmap;
    TextView txtElispedTime, txtNumOfMoves;
    String imagepath;
    LinearLayout btn_Save, btn_Close;
    String time; int moves;
    Bitmap bitmapToSave;
    boolean lockedForSavePressed =false;
    AdView adView_PuzzleCompled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_completed);

        // Initializing Ads
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_PuzzleCompled = findViewById(R.id.banner_admob_puzz_completed);
        AdRequest bannerReq = new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(bannerReq);

        Intent intent = getIntent();
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        // time is the chronometer text as displayed; moves falls back to 0 when the extra is
        // absent.
        moves = intent.getIntExtra("moves", 0);

        imgPreview = findViewById(R.id.imageView_puzz_compltd) ;
        txtElispedTime = findViewById(R.id.textView_Time) ;
        txtNumOfMoves = findViewById(R.id.textView_moves) ;
        btn_Save = findViewById(R.id.btn_text_save) ;
        btn_Close = findViewById(R.id.btn_text_close) ;

        // The stream is closed automatically; if opening or decoding fails, imgPreviewBitmap stays
        // null and the preview shows nothing.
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
        // Recycling only when finishing matters because a stopped activity that comes back still
        // draws imgPreviewBitmap. The isRecycled checks stop the shared bitmaps being recycled
        // twice, and nulling the fields makes later checks see null.
        if (isFinishing()) {
            // Recycle try to prevent out of memory
            if (bitmapToSave != null)
                bitmapToSave.recycle();
            bitmapToSave = null;
            if (imgPreviewBitmap != null)
                imgPreviewBitmap.recycle();
            imgPreviewBitmap = null;
            if ( UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled() )
                UIApplicationPuzzles.bluredBitmap.recycle();
            UIApplicationPuzzles.bluredBitmap = null;
            if ( UIApplicationPuzzles.puzzleGameImage11 != null && !UIApplicationPuzzles.puzzleGameImage11.isRecycled() )
                UIApplicationPuzzles.puzzleGameImage11.recycle();
            UIApplicationPuzzles.puzzleGameImage11 = null;
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        UIApplicationPuzzles.puzzleUpdated11 = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both buttons play sound 91; Close also raises the shared puzzleUpdated11 flag before
        // finishing.
        switch( v.getId() ){
            case R.id.btn_text_close:
                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);
                UIApplicationPuzzles.puzzleUpdated11 = true;
                finish();
                break;
            case R.id.btn_text_save:
                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);
                checkPermissions();
                break;
            default:
                break;
        }
    }

    void saveMyImage(){
        // insertImage returns the new entry's URI as a string, or null when the insert fails,
        // which selects the toast text.
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");
        Toast.makeText(getApplicationContext(),savedUrl != null ? "Sucessfully Saved...." : "Saving failed....",Toast.LENGTH_SHORT).show();
    }


    /**
     * Request code matched in onRequestPermissionsResult to recognise this storage request.
     */
    int STORAGE_PERMISSION_CODE = 10;
    private void checkPermissions(){
        // With the permission already held the image is saved at once; otherwise saving waits for
        // the request result callback.
        if(isWriteStorageAllowed()){
            Toast.makeText(this,"You already have the permission",Toast.LENGTH_LONG).show();
            saveMyImage();
            return;
        }else{
            requestStoragePermission();
        }
    }
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        }
        // The answer arrives later in onRequestPermissionsResult with STORAGE_PERMISSION_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    private boolean isWriteStorageAllowed(){
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An interrupted request delivers an empty grantResults array, which the length check
            // treats as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can write the storage", Toast.LENGTH_LONG).show();
                saveMyImage();

            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
