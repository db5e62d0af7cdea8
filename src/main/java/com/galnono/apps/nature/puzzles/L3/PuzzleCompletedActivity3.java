package com.galnono.apps.nature.puzzles.L3;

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

public class PuzzleCompletedActivity3 extends Activity implements View.OnClickListener{

    AdView adView_PuzzleCompled;
    String imagepath,time;
    Bitmap bitmapToSave;
    ImageView imgPreview;

    Bitmap imgPreviewBitmap; //bitmap if we choose to save to gallery
    TextView txtElispedTime;
    TextView txtNumOfMoves;
    LinearLayout btn_Save;
    LinearLayout btn_Close;
    int moves;

    /**
     * This request code is passed to requestPermissions and matched in onRequestPermissionsResult.
     * Any value works as long as both sides use this field.
     */
    int STORAGE_PERMISSION_CODE = 10;
    boolean lockedForSavePressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzle_completed);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        // Find the AdView as defined in the layout.
        adView_PuzzleCompled = findViewById(R.id.banner_admob_puzz_completed);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView_PuzzleCompled.loadAd(adRequest);

        Intent intent = getIntent();
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        // A missing "moves" extra shows as 0.
        moves = intent.getIntExtra("moves",0);

        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime=findViewById(R.id.textView_Time);
        txtNumOfMoves=findViewById(R.id.textView_moves);

        btn_Save=findViewById(R.id.btn_text_save);
        btn_Close=findViewById(R.id.btn_text_close);

        try {
            // imagepath is a path inside the app's assets. If opening fails, the IOException is
            // only logged and imgPreviewBitmap stays null, so the preview shows no image.
            InputStream imageStream = getAssets().open(imagepath);

            imgPreviewBitmap = BitmapFactory.decodeStream(imageStream); //decode it
            imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imgPreview.setImageBitmap(imgPreviewBitmap);

        // The time string is shown exactly as the caller formatted it.
        txtElispedTime.setText(time);
        txtNumOfMoves.setText(String.valueOf(moves));

        btn_Close.setOnClickListener(this);
        btn_Save.setOnClickListener(this);

    }

    @Override
    public void onResume(){
        super.onResume();

        lockedForSavePressed = false;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();

        // Cleanup runs only when finishing. A plain stop, such as another activity on top or going
        // home, keeps the bitmaps so the preview is still there on return.
        if(isFinishing()) { //activity has just finished, so clean up all memory for memory leakage
            if(bitmapToSave != null)  {
                bitmapToSave.recycle();
            }
            bitmapToSave  = null;

            if(imgPreviewBitmap != null)  {
                imgPreviewBitmap.recycle();
            }
            imgPreviewBitmap  = null;

            // These bitmaps are static and shared through the application class. The isRecycled
            // check avoids recycling one twice, and nulling the field makes any later null check
            // skip it.
            if(UIApplicationPuzzles.bluredBitmap  != null  && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                UIApplicationPuzzles.bluredBitmap.recycle();
            }
            UIApplicationPuzzles.bluredBitmap=null;

            if(UIApplicationPuzzles.puzzleGameImage3 != null && !UIApplicationPuzzles.puzzleGameImage3.isRecycled())  {
                UIApplicationPuzzles.puzzleGameImage3.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage3  = null;

            System.gc();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    //mark the puzzle as updated when leaving with the back button
    @Override
    public void onBackPressed() {

        UIApplicationPuzzles.puzzleUpdated3 = true;

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_save:
                //for saving image
                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                checkPermissions();  //save continued in saveMyImage(), after permission gain

                break;
            case R.id.btn_text_close:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                // This sets the same flag as onBackPressed(), so the Close button and the back key
                // leave the puzzle marked as updated either way.
                UIApplicationPuzzles.puzzleUpdated3 = true;

                finish();
                break;
        }
    }

    void saveMyImage(){

        // This inserts the decoded asset image, the one shown in the preview, into the MediaStore
        // images with the title "Title" and the description "PuzzleX".
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap , "Title", "PuzzleX");

        Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed....",Toast.LENGTH_SHORT).show();

    }


    //FOREXTERNAL SAVE.....

    private void checkPermissions() {
        if (isWriteStorageAllowed()) {
            //If permission is already having then showing the toast
            Toast.makeText(PuzzleCompletedActivity3.this, "You already have the permission", Toast.LENGTH_LONG).show();
            saveMyImage(); //calling the continuation
            return;
        }

        //If the app has not the permission then asking for the permission
        requestStoragePermission();
    }


    //Method to ask for permission
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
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

    //Handles the result of the storage permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can write the storage", Toast.LENGTH_LONG).show();
                // This is the second way into saveMyImage(). The first is in checkPermissions(),
                // when the permission is already held.
                saveMyImage();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
    
}
