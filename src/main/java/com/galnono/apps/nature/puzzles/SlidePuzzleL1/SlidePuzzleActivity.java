/*
 * Runs one sliding-puzzle game built from an asset image and times it with a chronometer. onCreate
 * decodes the image named by the "imagePath" extra, hands it to PuzzleLayout with squareRootNum,
 * and starts loading a Facebook native banner that inflateAd fills in once loaded. onResume and
 * onPause carry the elapsed time through the static UIApplicationPuzzles.gameElispedTime, so
 * pauses do not count. On completion, openCompleted passes the displayed time and image path to
 * PuzzleCompletedActivity01 and closes this screen.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.SlidePuzzle.PuzzleLayout;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SlidePuzzleActivity extends AppCompatActivity implements View.OnTouchListener {

    Bitmap bitmap;
    String imagePath;
    Chronometer chronometer;
    /**
     * True only between onResume and onPause; false tells onResume to rebuild the chronometer base
     * from the stored elapsed time.
     */
    boolean isChronometerRunnig = false;
    ImageView ivTips;
    /**
     * Value handed to PuzzleLayout.setImage together with the bitmap.
     */
    int squareRootNum = 2;
    PuzzleLayout puzzleLayout;
    TextView tvTips;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private final String TAG = SlidePuzzleActivity.class.getSimpleName();
    private InterstitialAd mInter_adm_puzzle_easy;
    private NativeBannerAd nativeBannerAd;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_slide_puzzle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.imagePath = extras.getString("imagePath");
        }


        //Facebook Ads
        this.nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album01));
        this.nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for an ad object other than the current one, so a stale load
                // never fills the layout.
                if (SlidePuzzleActivity.this.nativeBannerAd == null || SlidePuzzleActivity.this.nativeBannerAd != ad) {
                    return;
                }
                inflateAd(SlidePuzzleActivity.this.nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        this.nativeBannerAd.loadAd();

        try {
            // If the asset cannot be opened, the stack trace is printed and bitmap stays null for
            // the views below.
            bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        chronometer = findViewById(R.id.simpleChronometer);
        // The isChronometerRunnig flag is still false at the first onResume, so that resume always
        // resets the base, from a new game's elapsed time of zero.
        UIApplicationPuzzles.gameElispedTime = 0;
        chronometer.start();

        ivTips = findViewById(R.id.iv_tips);
        ivTips.setImageBitmap(bitmap);
        tvTips = findViewById(R.id.tv_tips);
        tvTips.setOnTouchListener(this);

        puzzleLayout = findViewById(R.id.activity_swipe_card);
        puzzleLayout.setImage(bitmap, squareRootNum);
        // PuzzleLayout calls back when the puzzle is solved, which moves on to the result screen.
        puzzleLayout.setOnCompleteCallback(new PuzzleLayout.OnCompleteCallback() {
            @Override
            public void onComplete() {
                openCompleted();
            }
        });

    }

    void openCompleted() {
        Intent intent = new Intent(this, PuzzleCompletedActivity01.class);
        // Sends the chronometer's displayed text, not a number of milliseconds.
        intent.putExtra("time", chronometer.getText().toString());
        intent.putExtra("image", imagePath);
        startActivity(intent);
        setResult(RESULT_OK);
        // This game screen closes after the result screen starts, with RESULT_OK for any caller.
        finish();
    }

    private void inflateAd(NativeBannerAd ad) {
        // Detaches any earlier registration before binding the ad to newly inflated views.
        ad.unregisterView();

        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Puzzle);
        LayoutInflater inflater = LayoutInflater.from(SlidePuzzleActivity.this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(SlidePuzzleActivity.this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable; the icon is
        // passed as the ad's icon view.
        ad.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (chronometer != null && !isChronometerRunnig) {
            Log.e("LOGS", "Chronometer restart");

            // Sets the base back by the stored elapsed time so the display continues where it
            // stopped. For example, 30000 ms stored makes it resume at 00:30.
            chronometer.setBase(SystemClock.elapsedRealtime() - UIApplicationPuzzles.gameElispedTime);
            chronometer.start();
            isChronometerRunnig = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("LOGS", "Chronometer stop");
        chronometer.stop();
        // Stores the elapsed milliseconds for the next onResume.
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        isChronometerRunnig = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes this screen when a result comes back with request code 10 and RESULT_OK.
        if (requestCode == 10 && resultCode == RESULT_OK)
            finish();
    }

    @Override
    public void onBackPressed() {
        chronometer.stop();
        // Tells PuzzlesByCategory01.onResume to rebuild its grid with current puzzle states.
        UIApplicationPuzzles.puzzleUpdated01 = true;
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The hint image shows only while the finger is down on the tips text; move, up and cancel
        // all hide it. Returning true consumes the events, so the later ones of the gesture keep
        // arriving.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            ivTips.setVisibility(View.GONE);
        } else {
            ivTips.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
