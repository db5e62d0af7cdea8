/*
 * Shows the album screen for two puzzle packs, with an AdMob banner and a Facebook native banner
 * ad. onCreate initializes the mobile ads SDK, requests the banner, and starts the native ad load;
 * that ad's listener fills the ad container through inflateAd1 once it arrives. Then it builds the
 * pack buttons. initViews gives each button the first preview image of puzzleCategories11 entry 0
 * or 1, and onClick opens PuzzlesByCategory11 with the matching index as selectedCategoryIndex.
 * The button, the category list index and the intent extra must stay in step.
 */
package com.galnono.apps.nature.puzzles.L11;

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

public class Level11AlbumActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "Level11AlbumActivity";

    public ImageView btn_Pack1;
    public ImageView btn_pack2;
    StringBuilder stringBuilder;
    Context applicationContext;
    AdView adView_Album1;
    NativeBannerAd nativeBannerAd;
    UIApplicationPuzzles uIApplication;
    private LinearLayout nativeAdContainer;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private NativeAd nativeAd1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // The app id comes from string resources, and initialize runs before the first loadAd on
        // the banner view.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Album1 = findViewById(R.id.banner_admob_album1);
        AdRequest request = new AdRequest.Builder().build();
        adView_Album1.loadAd(request);

        // The placement id is a string resource; the ad loads asynchronously after loadAd below
        // and reaches the screen only through the listener.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album11));

        // Set a listener to get notified on changes or when the native ad is clicked
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only show the ad this activity requested
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd1(nativeBannerAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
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

        nativeBannerAd.loadAd();

        initViews();
    }

    /**
     * Returns the first name in the folder's asset listing, or null when listing throws
     * IOException. An empty folder throws ArrayIndexOutOfBoundsException, which this method does
     * not catch.
     */
    String getPictureNameInAssetFolder(String assetFolder){
        try {
            return this.getAssets().list(assetFolder)[0];
        } catch (IOException e) {
            return null;
        }
    }

    private void inflateAd1(NativeBannerAd nativeBannerAd) {

        // Clears any earlier view registration for this ad before the newly inflated layout is
        // registered at the end of this method.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);
        LayoutInflater inflater = LayoutInflater.from(Level11AlbumActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        // attachToRoot was false, so inflate returned the ad view itself, and this addView
        // attaches it exactly once.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Level11AlbumActivity.this, nativeBannerAd, nativeAdLayout);
        // The container is cleared before the options view goes in at index 0, so it never holds
        // more than one.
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
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * Both buttons follow the same pattern: build the asset path previewsFolder/firstFileName for
     * category 0 or 1, then set a square bitmap of that image as the background.
     */
    private void initViews(){
        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);


        getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories11.get(0).categoryLocationInAssetFolder11);

            try{
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
                uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories11.get(0).categoryPreviewsLocationInAssetFolder11);
            stringBuilder.append(File.separator);
                uIApplication = (UIApplicationPuzzles)getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories11.get(0).categoryPreviewsLocationInAssetFolder11));
            // Side length is screenWidth * 312 / 720 in integer math: 720 pixels give 312, and
            // 1080 give 336960 / 720 = 468. ScalingLogic.FIT is used for this first attempt.
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(),
                    ((UIApplicationPuzzles.screenWidth*312)/720),((UIApplicationPuzzles.screenWidth*312)/720), ScalingUtilities.ScalingLogic.FIT)));

    } catch (Exception e) {
        // Any exception from the first attempt rebuilds the same path and decodes it with
        // ScalingPhotos.readImage at the same size; an exception here is not caught.
        applicationContext = getApplicationContext();
        stringBuilder = new StringBuilder();
        uIApplication = (UIApplicationPuzzles) getApplicationContext();
        stringBuilder.append(uIApplication.puzzleCategories11.get(0).categoryPreviewsLocationInAssetFolder11);
        stringBuilder.append(File.separator);
        uIApplication = (UIApplicationPuzzles)getApplicationContext();
        stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories11.get(0).categoryPreviewsLocationInAssetFolder11));
        btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(),
                ((UIApplicationPuzzles.screenWidth*312)/720),((UIApplicationPuzzles.screenWidth*312)/720))));
    }

        // Same steps for the second pack using entry 1 of puzzleCategories11, so that list needs
        // at least two categories.
        try{
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories11.get(1).categoryPreviewsLocationInAssetFolder11);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles)getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories11.get(1).categoryPreviewsLocationInAssetFolder11));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(),
                    ((UIApplicationPuzzles.screenWidth*312)/720),((UIApplicationPuzzles.screenWidth*312)/720), ScalingUtilities.ScalingLogic.FIT)));

        } catch (Exception e) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories11.get(1).categoryPreviewsLocationInAssetFolder11);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles)getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories11.get(1).categoryPreviewsLocationInAssetFolder11));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(),
                    ((UIApplicationPuzzles.screenWidth*312)/720),((UIApplicationPuzzles.screenWidth*312)/720)))) ;
        }

        // Listeners are attached after both backgrounds are set; onClick tells the two buttons
        // apart by view id.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_pack1:
                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);
                // Extra value 0 matches the category whose preview initViews drew on this button.
                Intent btnIntent1 = new Intent(Level11AlbumActivity.this, PuzzlesByCategory11.class);
                btnIntent1.putExtra("selectedCategoryIndex", 0);
                startActivity(btnIntent1);
                break;
            case R.id.image_Pack2:
                ((UIApplicationPuzzles)getApplicationContext()).playSound(91);
                // Index 1 pairs with puzzleCategories11.get(1), which initViews used for
                // btn_pack2.
                Intent btnIntent2 = new Intent(Level11AlbumActivity.this, PuzzlesByCategory11.class);
                btnIntent2.putExtra("selectedCategoryIndex", 1);
                startActivity(btnIntent2);
                break;
        }
    }
}
