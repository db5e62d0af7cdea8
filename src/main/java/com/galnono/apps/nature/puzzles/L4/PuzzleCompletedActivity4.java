/*
 * Shows the result of a solved puzzle. The picture named by the "image" extra is decoded from the
 * assets and displayed with the "time" and "moves" values beneath a banner ad. Save stores that
 * picture in the device's image collection, first asking for write-storage permission when it is
 * missing, and Close sets the shared puzzleUpdated4 flag and finishes. When the screen is
 * finishing, onStop recycles its own bitmaps and two shared bitmaps held by UIApplicationPuzzles.
 */
package com.galnono.apps.nature.puzzles.L4;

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

public class PuzzleCompletedActivity4 extends Activity implements View.OnClickListener {

    ImageView imgPreview;
    Bitmap imgPreviewBitmap,bitmapToSave;
    LinearLayout btn_Save;
    LinearLayout btn_Close;
    int moves;

    AdView adView_PuzzleCompled;
    TextView txtElispedTime,txtNumOfMoves;
    String  imagepath,time;

    boolean lockedForSavePressed = false;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult to
     * recognise the answer.
     */
    int STORAGE_PERMISSION_CODE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_completed);
        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        adView_PuzzleCompled= findViewById(R.id.banner_admob_puzz_completed);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView_PuzzleCompled.loadAd(adRequest);

       Intent intent=getIntent();
        imagepath=intent.getStringExtra("image");
        time=intent.getStringExtra("time");
        // Falls back to 0 when the extra is absent.
        moves=intent.getIntExtra("moves",0);

        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime=findViewById(R.id.textView_Time);
        txtNumOfMoves=findViewById(R.id.textView_moves);
        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close = findViewById(R.id.btn_text_close);


        // try-with-resources closes the stream. If the asset cannot be opened, the preview bitmap
        // stays null and the image view shows nothing.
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
        lockedForSavePressed = false;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Bitmaps are freed only when the activity is really ending, not when it is merely stopped
        // in the background, because a restart would still display them. Since the statics are
        // cleared here, any screen that reads bluredBitmap or puzzleGameImage4 afterwards finds
        // null.
        if (this.isFinishing()) {
            if (bitmapToSave != null)
                bitmapToSave.recycle();
            bitmapToSave = null;
            if (imgPreviewBitmap != null)
                imgPreviewBitmap.recycle();
            imgPreviewBitmap = null;
            if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled())
                UIApplicationPuzzles.bluredBitmap.recycle();
            UIApplicationPuzzles.bluredBitmap = null;
            if (UIApplicationPuzzles.puzzleGameImage4 != null && !UIApplicationPuzzles.puzzleGameImage4.isRecycled())
                UIApplicationPuzzles.puzzleGameImage4.recycle();
            UIApplicationPuzzles.puzzleGameImage4 = null;

            // System.gc is only a hint for the runtime to reclaim the memory of the recycled
            // bitmaps.
            System.gc();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        UIApplicationPuzzles.puzzleUpdated4=true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both buttons play the same sound; only Close marks the puzzle as updated and leaves the
        // screen.
        switch (v.getId()) {

            case R.id.btn_text_save:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                checkPermissions();
                break;
            case R.id.btn_text_close:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                UIApplicationPuzzles.puzzleUpdated4 = true;
                finish();
                break;
        }
    }

    /**
     * Inserts the decoded asset picture, not the scaled puzzle board, into MediaStore with the
     * title "Title" and the description "PuzzleX". insertImage returns null on failure, which
     * selects the failure toast.
     */
    void saveMyImage() {
        String savedUrl = MediaStore.Images.Media.insertImage(
                getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");
        Toast.makeText(getApplicationContext(),savedUrl != null ? "Sucessfully Saved...." : "Saving failed....",Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks for it, and
     * saving continues in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (isWriteStorageAllowed()) {
            //If permission is already having then showing the toast
            Toast.makeText(this, "You already have the permission", Toast.LENGTH_LONG).show();
            saveMyImage();
        } else {
            requestStoragePermission();
        }
    }
    //Requesting permission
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
    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request can deliver an empty grantResults array, which the length check
        // below treats the same as a denial.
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
