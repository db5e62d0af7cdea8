package com.galnono.apps.nature.puzzles.L7;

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

/**
 * Shows the finished picture with the time and move count passed in, and can save the picture to
 * the gallery.
 */
public class PuzzleCompletedActivity7 extends Activity implements View.OnClickListener{
    Bitmap bitmapToSave;
    ImageView imgPreview;
    String imagepath,time;
    LinearLayout btn_Save;
    LinearLayout btn_Close;
    TextView txtElispedTime,txtNumOfMoves;
    int moves;
    Bitmap imgPreviewBitmap;
    boolean lockedForSavePressed=false;
    int STORAGE_PERMISSION_CODE=10;
    AdView adView_PuzzleCompled;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_completed);
        //Initialize Admob Account
        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        //self_banner Admob
        adView_PuzzleCompled=findViewById(R.id.banner_admob_puzz_completed);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(adRequest);
        //Getting the Intent values from previous activity
        Intent intent = getIntent();
        // Extras come from determineIfWon in PuzzleActivity7.
        imagepath = intent.getStringExtra("image");
        time = intent.getStringExtra("time");
        moves = intent.getIntExtra("moves",0);
        //Assigning all the components
        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves = findViewById(R.id.textView_moves);
        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);

        //Read the asset file and convert to Bitmap image
        try (InputStream imageStream = getAssets().open(imagepath)) {
            // If the asset cannot be read, imgPreviewBitmap stays null and the preview is left
            // empty.
            imgPreviewBitmap=BitmapFactory.decodeStream(imageStream);
        }catch (IOException e){
            e.printStackTrace();
        }
        //Setting the imageview with bitmap image
        imgPreview.setImageBitmap(imgPreviewBitmap);
        txtElispedTime.setText(time);
        txtNumOfMoves.setText(String.valueOf(moves));

        //Attached listeners to all the components
        btn_Close.setOnClickListener(this);
        btn_Save.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        lockedForSavePressed = false;
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bitmaps are released only when leaving for good. A stop behind another screen keeps
        // them, since the preview still needs them on return.
        if (isFinishing()) {
            if (bitmapToSave != null) bitmapToSave.recycle();
            bitmapToSave = null;
            if (imgPreviewBitmap != null) imgPreviewBitmap.recycle();
            imgPreviewBitmap = null;
            // The shared bitmaps are nulled after recycling so no later screen draws a recycled
            // bitmap. The isRecycled checks avoid recycling twice.
            if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled())
                UIApplicationPuzzles.bluredBitmap.recycle();
            UIApplicationPuzzles.bluredBitmap = null;
            if (UIApplicationPuzzles.puzzleGameImage7 != null && !UIApplicationPuzzles.puzzleGameImage7.isRecycled())
                UIApplicationPuzzles.puzzleGameImage7.recycle();
            UIApplicationPuzzles.puzzleGameImage7 = null;
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //To take the Actions for Button Back in Puzzle Completed Activity
    @Override
    public void onBackPressed(){
        UIApplicationPuzzles.puzzleUpdated7 = true;
        super.onBackPressed();
    }




    //Perform actions accordingly for all the listener activities
    @Override
    public void onClick(View v) {
         switch (v.getId())
        {
            case R.id.btn_text_save:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                checkPermissions();
                break;

            case R.id.btn_text_close:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                UIApplicationPuzzles.puzzleUpdated7 = true;
                finish();
                break;
       }
    }

    //Method to save the image to Gallery
    void saveMyImage(){
        // Saves the unscaled asset image without borders. The third and fourth arguments are the
        // title and the description.
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(),imgPreviewBitmap,"Title","PuzzleX");
        Toast.makeText(getApplicationContext(),savedUrl != null ? "Sucessfully Saved...." : "Saving failed....",Toast.LENGTH_SHORT).show();
    }


    //Save the image if the permission is granted, otherwise request it
    private void checkPermissions(){
        // The permission checked here is WRITE_EXTERNAL_STORAGE.
        if(isWriteStorageAllowed()){
            //If you are already allowed you has the permission then we just simple display a message
            Toast.makeText(this,"You already have the permission",Toast.LENGTH_LONG).show();
            saveMyImage();
        }else{
            requestStoragePermission();
        }
    }

    //Method to request the storage permission needed to save the image
    private void requestStoragePermission(){
        //And finally ask for the permission
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // STORAGE_PERMISSION_CODE ties this request to the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);
    }

    //Method to check if the storage permission is already granted
    private boolean isWriteStorageAllowed(){
        //Getting the permission status intreger variable result
        //result will hold either PERMISSION_GRANTED or PERMISSION_DENIED
        int result = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true; //If permission is granted then we return true
        }
        return false; //else we return false
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permission, @NonNull int[] grantResults){
        //calling the super class method
        super.onRequestPermissionsResult(requestCode,permission,grantResults);
        //Checking the request code of our request
        if(requestCode==STORAGE_PERMISSION_CODE){
            //if permission granted, save the image to gallery
            if(grantResults.length >0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"Permission granted now you can write the storage",Toast.LENGTH_LONG).show();
                saveMyImage();
            }else{
                //permission denied, the image is not saved
                Toast.makeText(this,"Oops you just denied the permission",Toast.LENGTH_LONG).show();
            }
        }
    }

}
