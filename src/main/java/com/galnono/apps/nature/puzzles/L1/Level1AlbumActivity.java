/*
 * Shows the album screen with two pack buttons, a banner AdView and a NativeBannerAd. onCreate
 * sets the layout, sends the banner request, starts the native banner load, then calls initViews.
 * initViews paints each button with the first preview image of category 0 or 1 from the
 * application's puzzleCategories list. A tap plays a sound and opens PuzzlesByCategory with
 * selectedCategoryIndex 0 or 1, so the two buttons must stay in step with the first two entries of
 * that list. The native banner is inflated only when its load callback reports the ad object the
 * activity currently holds.
 */
package com.galnono.apps.nature.puzzles.L1;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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

public class Level1AlbumActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The Application object cast to UIApplicationPuzzles. The cast throws ClassCastException
     * unless the app runs with that application class.
     */
    UIApplicationPuzzles uIApplication;

    public static final String TAG = "Level1AlbumActivity";

    int[] images_pack1 = new int[]{};
    int[] images_pack2 = new int[]{};

    public ImageView btn_Pack1, btn_pack2;



    int Level_Col, Level_Row;

    /**
     * Scratch buffer for an asset path, replaced with a new builder before each button's path is
     * built.
     */
    StringBuilder stringBuilder;
    Context applicationContext;

    final Handler handler_pack1 = new Handler();
    final Handler handler_pack2 = new Handler();

    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdContainer;

    private NativeAd nativeAd1;
    NativeBannerAd nativeBannerAd;
    public static final String Nat_Banner_FB_Home = "";

    AdView adView_Album1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // Initializes the Mobile Ads SDK with the app id from string resources before the first
        // banner request.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Album1 = findViewById(R.id.banner_admob_album1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Album1.loadAd(adRequest);





        // The placement id comes from a string resource. The listener is attached before loadAd so
        // the load callback cannot be missed.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album1));
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Race condition, load() called again before last ad was displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                inflateAd1(nativeBannerAd);
            }


            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });

        // load the ad
        nativeBannerAd.loadAd();

        initViews();
    }


    /**
     * Returns the first name the asset manager lists in the folder, or null if listing throws
     * IOException. An empty folder throws ArrayIndexOutOfBoundsException, which is not caught
     * here.
     */
    String getPictureNameInAssetFolder(String assetsFolder) {
        try {
            return getAssets().list(assetsFolder)[0];
        } catch (IOException e) {
        }
        return null;
    }


    private void inflateAd1(NativeBannerAd nativeBannerAd) {
        // Releases any view registration held by this ad object before new views are registered
        // below.
        nativeBannerAd.unregisterView();



        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(Level1AlbumActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);


        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Level1AlbumActivity.this, nativeBannerAd, nativeAdLayout);
        // The container is cleared before the AdChoices view goes in at index 0, so inflating
        // again does not stack icons.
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
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }



    private void initViews() {
        //Image Packs--------------------------------------------------------------------------------
        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);


        // setting full image for all packs----------------------------------------------------
        getPictureNameInAssetFolder(
                UIApplicationPuzzles.puzzleCategories.get(0).categoryLocationInAssetFolder
        );
        // Builds "<category 0 preview folder>/<first file>" and decodes it with FIT scaling into a
        // square of 312/720 of the screen width: 312 px on a 720 px screen and 336960/720 = 468 px
        // on a 1080 px screen.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();

            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories.get(0).categoryPreviewsLocationInAssetFolder);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories.get(0).categoryPreviewsLocationInAssetFolder));
            btn_Pack1.setBackgroundDrawable(

                    new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext,
                            stringBuilder.toString(),
                            UIApplicationPuzzles.screenWidth * 312 / 720,
                            UIApplicationPuzzles.screenWidth * 312 / 720,
                            ScalingUtilities.ScalingLogic.FIT)));


        } catch (Exception ex) {
            // If the scaled decode throws, the same path is rebuilt and decoded with
            // ScalingPhotos.readImage at the same size. An exception here is not caught and leaves
            // initViews, and with it onCreate.
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();

            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories.get(0).categoryPreviewsLocationInAssetFolder);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories.get(0).categoryPreviewsLocationInAssetFolder));
            btn_Pack1.setBackgroundDrawable(
                    new BitmapDrawable(ScalingPhotos.readImage(
                            applicationContext,
                            stringBuilder.toString(),
                            UIApplicationPuzzles.screenWidth * 312 / 720,
                            UIApplicationPuzzles.screenWidth * 312 / 720)));
        }


        // Same steps as above for category 1 and the second button, including the fallback decode.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();

            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories.get(1).categoryPreviewsLocationInAssetFolder);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories.get(1).categoryPreviewsLocationInAssetFolder));

            btn_pack2.setBackgroundDrawable(
                    new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(
                            applicationContext,
                            stringBuilder.toString(),
                            UIApplicationPuzzles.screenWidth * 312 / 720,
                            UIApplicationPuzzles.screenWidth * 312 / 720,
                            ScalingUtilities.ScalingLogic.FIT)));
        } catch (Exception ex) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();

            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories.get(1).categoryPreviewsLocationInAssetFolder);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories.get(1).categoryPreviewsLocationInAssetFolder));



            btn_pack2.setBackgroundDrawable(
                    new BitmapDrawable(ScalingPhotos.readImage(
                            applicationContext,
                            stringBuilder.toString(),
                            UIApplicationPuzzles.screenWidth * 312 / 720,
                            UIApplicationPuzzles.screenWidth * 312 / 720)));
        }


        // Both buttons share this activity's onClick, which tells them apart by view id.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);


    }

    // Click Event----------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids other than the two pack buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.image_pack1:

                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                intent = new Intent(this, PuzzlesByCategory.class);
                // Index 0 is the list position whose preview initViews drew on this button.
                intent.putExtra("selectedCategoryIndex", 0);
                startActivity(intent);
                break;
            case R.id.image_Pack2:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                intent = new Intent(this, PuzzlesByCategory.class);
                // Index 1 matches the category whose preview was drawn on the second button.
                intent.putExtra("selectedCategoryIndex", 1);
                startActivity(intent);
                break;

        }
    }
}
