/*
 * Shows the level's two puzzle packs as image buttons and opens the chosen pack's puzzle list. The
 * same screen loads a Google AdMob banner and a Facebook Audience Network native banner. onCreate
 * starts both ad loads and then builds the pack buttons; the native banner is laid out later, from
 * its listener, once it has loaded. Each button's picture is the first file listed in that pack's
 * preview asset folder, decoded as a square and set as the button background. A click starts
 * PuzzlesByCategory7 with the pack's index into UIApplicationPuzzles.puzzleCategories7, the list
 * the buttons read their pictures from.
 */
package com.galnono.apps.nature.puzzles.L7;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.galnono.apps.nature.puzzles.Utils.ScalingPhotos;
import com.galnono.apps.nature.puzzles.Utils.ScalingUtilities;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Level7AlbumActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "Level7AlbumActivity";
    public ImageView btn_Pack1;
    public ImageView btn_pack2;
    AdView adView_Album1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // The SDK is initialised with the app id from resources before the banner in the layout
        // requests its first ad.
        MobileAds.initialize(Level7AlbumActivity.this, getString(R.string.Admob_App_Id));
        adView_Album1 = findViewById(R.id.banner_admob_album1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Album1.loadAd(adRequest);


        // The placement id comes from a string resource; the listener is attached before loadAd,
        // so the loaded callback cannot be missed.
        nativeBannerAd = new NativeBannerAd(Level7AlbumActivity.this, getString(R.string.Nat_Banner_Album7));
        NativeAdListener nativeAdListener1 = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad's Image assets has been downloaded.
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load.
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be rendered.
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    // Inflation happens only for the ad held in the field, so a callback for any
                    // other ad object is ignored.
                    inflateAd1(nativeBannerAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad is clicked.
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression is logged.
            }
        };
        nativeBannerAd.setAdListener(nativeAdListener1);

        // Loading runs asynchronously; initViews below does not wait for it.
        nativeBannerAd.loadAd();

        initViews();
    }

    /**
     * Returns the first name the asset folder lists, or null if listing throws an IOException; an
     * empty folder makes the [0] index throw instead.
     */
    String getPictureNameInAssetFolder(String picturesFolder) {
        try {
            return getAssets().list(picturesFolder)[0];
        } catch (IOException e) {
            return null;
        }
    }

    Context applicationContext;
    StringBuilder stringBuilder;
    UIApplicationPuzzles uIApplication;

    private void initViews() {
        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);
        getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories7.get(0).categoryLocationInAssetFolder7);
        // Pack 1 shows category 0 and pack 2 category 1, so puzzleCategories7 must already hold at
        // least two categories when this runs.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            // The path is <preview folder>/<first file name>; a null name from
            // getPictureNameInAssetFolder would be appended as the text null.
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories7.get(0).categoryPreviewsLocationInAssetFolder7);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(this.getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories7.get(0).categoryPreviewsLocationInAssetFolder7));
            // The square side is screenWidth * 312 / 720, so a 1080 px wide screen gives 336960 /
            // 720 = 468 px, scaled with FIT.
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));

        } catch (Exception e1) {
            // On any exception the path is rebuilt the same way and decoded with
            // ScalingPhotos.readImage at the same size; an exception here is not caught and
            // propagates out of initViews.
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories7.get(0).categoryPreviewsLocationInAssetFolder7);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(this.getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories7.get(0).categoryPreviewsLocationInAssetFolder7));
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));
        }

        // Same steps for the second pack, reading category 1.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories7.get(1).categoryPreviewsLocationInAssetFolder7);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(this.getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories7.get(1).categoryPreviewsLocationInAssetFolder7));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));

        } catch (Exception e1) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories7.get(1).categoryPreviewsLocationInAssetFolder7);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(this.getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories7.get(1).categoryPreviewsLocationInAssetFolder7));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));
        }
        // Both buttons share this activity as listener; onClick tells them apart by view id.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);
    }

    /**
     * Root of the inflated native ad unit, replaced on each inflateAd1 call.
     */
    private LinearLayout adView;

    private void inflateAd1(NativeBannerAd nativeBannerAd) {
        // Detaches the ad from any views registered earlier before it is bound to the new layout.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);
        LayoutInflater inflater = LayoutInflater.from(Level7AlbumActivity.this);

        // Inflated with attachToRoot false so the container's layout params are applied, then
        // added explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is built from the ad and its layout, then placed first in a cleared
        // container, so repeated inflations leave only one.
        AdOptionsView adOptionsView = new AdOptionsView(Level7AlbumActivity.this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }

    private NativeAd nativeAd1;
    /**
     * Kept in a field so the listener can check that the loaded ad is this one.
     */
    NativeBannerAd nativeBannerAd;
    /**
     * Looked up in inflateAd1 and receives the ad unit view.
     */
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdContainer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_Pack2:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                Intent intent = new Intent(Level7AlbumActivity.this, PuzzlesByCategory7.class);
                intent.putExtra("selectedCategoryIndex", 1);
                startActivity(intent);
                break;
            case R.id.image_pack1:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                // intent was declared in the case above; the switch block shares one scope, so
                // here it is only reassigned.
                intent = new Intent(Level7AlbumActivity.this, PuzzlesByCategory7.class);
                // Index 0 selects the first category, the one whose preview pack 1 displays.
                intent.putExtra("selectedCategoryIndex", 0);
                startActivity(intent);
                break;
        }
    }
}
