/*
 * Lets the player pick one of twelve block-puzzle levels, whose button ids name grid sizes from
 * 3X3 to 9X9, and opens the matching Level1 to Level12 album screen. onCreate loads a banner and
 * one interstitial and makes this activity the click listener for all twelve buttons. In onClick,
 * the buttons for levels 1, 3, 5, 7, 9 and 11 go through an ad gate: a loaded interstitial is
 * shown, and the album opens only from the close callback, which also requests the next ad. Levels
 * 2, 4, 6, 8, 10 and 12 play the sound and open their album directly.
 */
package com.galnono.apps.nature.puzzles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.galnono.apps.nature.puzzles.L1.Level1AlbumActivity;
import com.galnono.apps.nature.puzzles.L10.Level10AlbumActivity;
import com.galnono.apps.nature.puzzles.L11.Level11AlbumActivity;
import com.galnono.apps.nature.puzzles.L12.Level12AlbumActivity;
import com.galnono.apps.nature.puzzles.L2.Level2AlbumActivity;
import com.galnono.apps.nature.puzzles.L3.Level3AlbumActivity;
import com.galnono.apps.nature.puzzles.L4.Level4AlbumActivity;
import com.galnono.apps.nature.puzzles.L5.Level5AlbumActivity;
import com.galnono.apps.nature.puzzles.L6.Level6AlbumActivity;
import com.galnono.apps.nature.puzzles.L7.Level7AlbumActivity;
import com.galnono.apps.nature.puzzles.L8.Level8AlbumActivity;
import com.galnono.apps.nature.puzzles.L9.Level9AlbumActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class LevelSelectBlockPuzzActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Field numbers follow the album screen launched, not the grid size: btn_Level3 holds
     * btn_4X5_Puzzle and leads to Level3AlbumActivity.
     */
    private LinearLayout btn_Level1,btn_Level2,btn_Level3,btn_Level4,btn_Level5,btn_Level6,btn_Level7,btn_Level8,btn_Level9,btn_Level10,btn_Level11,btn_Level12;

    // Admob
    InterstitialAd interstitialAd_LevelSelectBlock;

    /**
     * Banner from this screen's layout, loaded once in onCreate.
     */
    AdView adView_LevelSelectBlock;


    /**
     * The layout must be set before the twelve findViewById calls, otherwise setOnClickListener
     * would be called on null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_select_block_puzz);

        //Admob setup
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        // One interstitial shared by all six gated cases; whichever case shows it also installs
        // the listener that decides where the app goes after the ad closes.
        interstitialAd_LevelSelectBlock = new InterstitialAd(getApplicationContext());
        interstitialAd_LevelSelectBlock.setAdUnitId(getString(R.string.Admob_Int_Id));
        interstitialAd_LevelSelectBlock.loadAd(new AdRequest.Builder().build());

        adView_LevelSelectBlock = findViewById(R.id.banner_admob_level_select_block_puzz);
        AdRequest adRequest_LevelSelectBlock = new AdRequest.Builder().build();
        // The banner request is independent of the interstitial; its result does not affect
        // navigation.
        adView_LevelSelectBlock.loadAd(adRequest_LevelSelectBlock);


        // Grid ids map to levels in rising order of cell count: 3X3 is level 1, 4X4 is level 2,
        // 4X5 is level 3, and so on up to 9X9 as level 12.
        btn_Level1 = findViewById(R.id.btn_3X3_Puzzle);
        btn_Level2 = findViewById(R.id.btn_4X4_Puzzle);
        btn_Level3 = findViewById(R.id.btn_4X5_Puzzle);
        btn_Level4 = findViewById(R.id.btn_5X5_Puzzle);
        btn_Level5 = findViewById(R.id.btn_5X6_Puzzle);
        btn_Level6 = findViewById(R.id.btn_6X6_Puzzle);
        btn_Level7 = findViewById(R.id.btn_6X7_Puzzle);
        btn_Level8 = findViewById(R.id.btn_7X7_Puzzle);
        btn_Level9 = findViewById(R.id.btn_7X8_Puzzle);
        btn_Level10 = findViewById(R.id.btn_8X8_Puzzle);
        btn_Level11 = findViewById(R.id.btn_9X8_Puzzle);
        btn_Level12 = findViewById(R.id.btn_9X9_Puzzle);


        // Each of the twelve buttons routes to this activity's onClick, which switches on the view
        // id.
        btn_Level1.setOnClickListener(this);
        btn_Level2.setOnClickListener(this);
        btn_Level3.setOnClickListener(this);
        btn_Level4.setOnClickListener(this);
        btn_Level5.setOnClickListener(this);
        btn_Level6.setOnClickListener(this);
        btn_Level7.setOnClickListener(this);
        btn_Level8.setOnClickListener(this);
        btn_Level9.setOnClickListener(this);
        btn_Level10.setOnClickListener(this);
        btn_Level11.setOnClickListener(this);
        btn_Level12.setOnClickListener(this);

    }



    /**
     * Any id not matched by a case falls out of the switch and does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Level 1 is gated by the interstitial; the steps below are repeated for levels 3, 5,
            // 7, 9 and 11 with only the target class changed.
            case R.id.btn_3X3_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);



                // isLoaded is checked first, so an ad still loading or one that failed to load
                // sends the player straight to the album at the outer else.
                if (interstitialAd_LevelSelectBlock.isLoaded()){
                    if (interstitialAd_LevelSelectBlock!=null){
                        interstitialAd_LevelSelectBlock.show();


                        // Installed right after show, replacing any listener an earlier case left;
                        // that is why the close callback opens the album of the button just
                        // tapped.
                        interstitialAd_LevelSelectBlock.setAdListener(new AdListener(){

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Reloads before navigating so an ad is already being fetched for
                                // the next gated tap when the player comes back.
                                interstitialAd_LevelSelectBlock.loadAd(new AdRequest.Builder().build());
                                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level1AlbumActivity.class));
                            }
                        });
                    } else{
                        startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level1AlbumActivity.class));
                    }
                } else{
                    startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level1AlbumActivity.class));
                }

                break;
            // Level 2 skips the ad gate entirely and opens its album right after the sound.
            case R.id.btn_4X4_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level2AlbumActivity.class));

                break;
            // Level 3 is gated and, after the ad closes, opens Level3AlbumActivity.
            case R.id.btn_4X5_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);


                if (interstitialAd_LevelSelectBlock.isLoaded()){
                    if (interstitialAd_LevelSelectBlock!=null){
                        interstitialAd_LevelSelectBlock.show();


                        interstitialAd_LevelSelectBlock.setAdListener(new AdListener(){

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                interstitialAd_LevelSelectBlock.loadAd(new AdRequest.Builder().build());
                                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level3AlbumActivity.class));
                            }
                        });
                    } else{
                        startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level3AlbumActivity.class));
                    }
                } else{
                    startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level3AlbumActivity.class));
                }

                break;
            // Level 4 opens its album directly, with no ad check.
            case R.id.btn_5X5_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level4AlbumActivity.class));

                break;
            // Level 5 is gated in the same way and opens Level5AlbumActivity on close.
            case R.id.btn_5X6_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                if (interstitialAd_LevelSelectBlock.isLoaded()){
                    if (interstitialAd_LevelSelectBlock!=null){
                        interstitialAd_LevelSelectBlock.show();


                        interstitialAd_LevelSelectBlock.setAdListener(new AdListener(){

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            // Runs only after the player dismisses the ad; the album does not open
                            // until then.
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                interstitialAd_LevelSelectBlock.loadAd(new AdRequest.Builder().build());
                                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level5AlbumActivity.class));
                            }
                        });
                    } else{
                        startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level5AlbumActivity.class));
                    }
                } else{
                    startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level5AlbumActivity.class));
                }

                break;
            // Level 6 opens directly.
            case R.id.btn_6X6_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level6AlbumActivity.class));

                break;
            // Level 7 is gated and opens Level7AlbumActivity once the ad closes.
            case R.id.btn_6X7_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                if (interstitialAd_LevelSelectBlock.isLoaded()){
                    if (interstitialAd_LevelSelectBlock!=null){
                        interstitialAd_LevelSelectBlock.show();


                        interstitialAd_LevelSelectBlock.setAdListener(new AdListener(){

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                interstitialAd_LevelSelectBlock.loadAd(new AdRequest.Builder().build());
                                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level7AlbumActivity.class));
                            }
                        });
                    } else{
                        startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level7AlbumActivity.class));
                    }
                } else{
                    startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level7AlbumActivity.class));
                }

                break;
            // Level 8 opens directly.
            case R.id.btn_7X7_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level8AlbumActivity.class));


                break;
            // Level 9 is gated; if the ad is not ready it falls through to the direct start at the
            // outer else.
            case R.id.btn_7X8_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);



                if (interstitialAd_LevelSelectBlock.isLoaded()){
                    if (interstitialAd_LevelSelectBlock!=null){
                        interstitialAd_LevelSelectBlock.show();


                        interstitialAd_LevelSelectBlock.setAdListener(new AdListener(){

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                interstitialAd_LevelSelectBlock.loadAd(new AdRequest.Builder().build());
                                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level9AlbumActivity.class));
                            }
                        });
                    } else{
                        startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level9AlbumActivity.class));
                    }
                } else{
                    startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level9AlbumActivity.class));
                }

                break;
            // Level 10 opens directly.
            case R.id.btn_8X8_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level10AlbumActivity.class));

                break;
            // Level 11 is the last gated case and opens Level11AlbumActivity after the ad closes.
            case R.id.btn_9X8_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);



                if (interstitialAd_LevelSelectBlock.isLoaded()){
                    if (interstitialAd_LevelSelectBlock!=null){
                        interstitialAd_LevelSelectBlock.show();


                        interstitialAd_LevelSelectBlock.setAdListener(new AdListener(){

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                interstitialAd_LevelSelectBlock.loadAd(new AdRequest.Builder().build());
                                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level11AlbumActivity.class));
                            }
                        });
                    } else{
                        startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level11AlbumActivity.class));
                    }
                } else{
                    startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level11AlbumActivity.class));
                }

                break;
            // Level 12 opens directly with no ad, like the other even-numbered levels.
            case R.id.btn_9X9_Puzzle:

                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);
                startActivity(new Intent(LevelSelectBlockPuzzActivity.this, Level12AlbumActivity.class));

                // Each case ends in break, so one tap starts at most one screen.
                break;

        }
    }
}
