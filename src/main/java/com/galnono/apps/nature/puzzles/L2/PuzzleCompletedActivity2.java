/*
 * Shows the screen reached when a puzzle is completed: it loads a banner ad, reads the asset image
 * path, elapsed-time text and move count from the launching Intent, and displays the decoded image
 * with those stats. The Save button checks the write-storage permission and either saves the image
 * to the media store at once or requests the permission, with onRequestPermissionsResult
 * completing the save if it is granted. Both Close and Back set
 * UIApplicationPuzzles.puzzleUpdated2 before leaving. When the activity is finishing, onStop
 * recycles this screen's bitmaps and the static bitmaps held on UIApplicationPuzzles, then sets
 * them to null.
 */
package com.galnono.apps.nature.puzzles.L2;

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

public class PuzzleCompletedActivity2 extends Activity implements View.OnClickListener{

    boolean lockedForSavePressed = false;
    AdView adView_PuzzleCompled;
    String imagepath;
    String time;
    int moves;
    ImageView imgPreview;
    TextView txtElispedTime, txtNumOfMoves;
    Bitmap imgPreviewBitmap;
    Bitmap bitmapToSave;
    LinearLayout btn_Save, btn_Close;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * on results carrying this same value.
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

        Intent i = getIntent();
        imagepath = i.getStringExtra("image");
        time = i.getStringExtra("time");
        // Falls back to 0 when the extra is absent, so the moves label then shows "0".
        moves = i.getIntExtra("moves", 0);
        imgPreview = findViewById(R.id.imageView_puzz_compltd);
        txtElispedTime = findViewById(R.id.textView_Time);
        txtNumOfMoves = findViewById(R.id.textView_moves);
        btn_Save = findViewById(R.id.btn_text_save);
        btn_Close= findViewById(R.id.btn_text_close);

        // try-with-resources closes the asset stream even if decoding fails; on an IOException the
        // trace is only printed and imgPreviewBitmap keeps its previous value, which is null on a
        // fresh start.
        try (InputStream imageStream = getAssets().open(imagepath)) {
            imgPreviewBitmap = BitmapFactory.decodeStream(imageStream);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // If decoding produced null, setImageBitmap(null) leaves the preview empty.
        imgPreview.setImageBitmap(imgPreviewBitmap);
        txtElispedTime.setText(time);
        txtNumOfMoves.setText(String.valueOf(moves));

        btn_Close.setOnClickListener(this);
        btn_Save.setOnClickListener(this);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        lockedForSavePressed = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Cleanup runs only when the activity is really finishing, so a stop such as moving to the
        // background keeps the bitmaps usable when the user comes back.
        if(isFinishing())
        {
            if(bitmapToSave != null)
                bitmapToSave.recycle();
            bitmapToSave = null;

            if(imgPreviewBitmap != null)
                imgPreviewBitmap.recycle();
            imgPreviewBitmap = null;

            // The isRecycled check avoids recycling twice, and nulling the shared static field
            // stops other screens from drawing a recycled bitmap.
            if(UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled())
                UIApplicationPuzzles.bluredBitmap.recycle();
            UIApplicationPuzzles.bluredBitmap = null;

            if(UIApplicationPuzzles.puzzleGameImage != null && !UIApplicationPuzzles.puzzleGameImage.isRecycled())
                UIApplicationPuzzles.puzzleGameImage.recycle();
            UIApplicationPuzzles.puzzleGameImage = null;

            System.gc();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Sets the same flag as the Close button, so both ways of leaving report the same state to
        // UIApplicationPuzzles.
        UIApplicationPuzzles.puzzleUpdated2 = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_text_save:
            {
                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                checkPermissions();
            }
            break;

            // After the flag is set, finish() makes isFinishing() true, so the following onStop
            // releases all the bitmaps.
            case R.id.btn_text_close:
            {
                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                UIApplicationPuzzles.puzzleUpdated2 = true;
                PuzzleCompletedActivity2.this.finish();

            }
            break;
        }
    }

    void saveMyImage()
    {
        // insertImage stores the decoded asset bitmap and returns a content URI string, or null if
        // the insert failed; that result chooses the toast text.
        String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), imgPreviewBitmap, "Title", "PuzzleX");

        Toast.makeText(getApplicationContext(), savedUrl != null ? "Sucessfully Saved...." : "Saving failed....", Toast.LENGTH_SHORT).show();
    }

    private void checkPermissions()
    {
        // If the permission is already held, the image is saved immediately without showing any
        // dialog.
        if (isWriteStorageAllowed())
        {
            //If permission is already having then showing the toast
            Toast.makeText(PuzzleCompletedActivity2.this, "You already have the permission", Toast.LENGTH_LONG).show();
            saveMyImage();
            //Existing the method with return
            return;
        }

        //If the app has not the permission then asking for the permission
        requestStoragePermission();
    }

    //We are calling this method to check the permission status
    private boolean isWriteStorageAllowed()
    {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission()
    {
        // The permission request below is made whether or not a rationale should be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            //If the user has denied the permission previously your code will come to this block
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // An empty grantResults array, as when the request is interrupted, is treated as a denial
        // by the length check below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE)
        {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can write the storage", Toast.LENGTH_LONG).show();
                // The save continues here because requestPermissions returns at once and the
                // user's answer only arrives later through this callback.
                saveMyImage();
            } else {

                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
