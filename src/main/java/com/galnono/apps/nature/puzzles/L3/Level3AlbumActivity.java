/*
 * Shows an album screen with two pack buttons, whose backgrounds are the first preview images of
 * categories 0 and 1 in UIApplicationPuzzles.puzzleCategories3, plus an AdMob banner and a native
 * banner ad. onCreate starts both ad loads and then calls initViews, which sets the button images
 * and click listeners. The native ad fills its container only from the onAdLoaded callback,
 * through inflateAd1. Tapping a pack plays a sound and opens PuzzlesByCategory3 with that pack's
 * category index in the selectedCategoryIndex extra.
 */
package com.galnono.apps.nature.puzzles.L3;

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

public class Level3AlbumActivity extends AppCompatActivity
        implements View.OnClickListener {
    public static final String TAG = Level3AlbumActivity.class.getSimpleName();
    public ImageView btn_Pack1, btn_pack2;
    int Level_Col, Level_Row;
    UIApplicationPuzzles uIApplication;
    Context applicationContext;
    StringBuilder stringBuilder;
    final Handler handler_pack1 = new Handler();
    final Handler handler_pack2 = new Handler();
    int[] images_pack1 = new int[]{
    };
    int[] images_pack2 = new int[]{};
    private NativeAdLayout nativeAdLayout;
    NativeBannerAd nativeBannerAd;
    private NativeAd nativeAd1;
    AdView adView_Album1;
    public static final String Nat_Banner_FB_Home= "";
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // MobileAds is initialized with the app id from string resources before the banner request
        // is made.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Album1 = findViewById(R.id.banner_admob_album1);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Album1.loadAd(adRequest);
        // Instantiate a NativeBannerAd object.

        nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album3));
        // The placement id comes from string resources; of the listener's callbacks, only
        // onAdLoaded does anything, and the others are empty.
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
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
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Loading is asynchronous: initViews runs right away, and the ad container stays empty
        // until onAdLoaded fires.
        nativeBannerAd.loadAd();
        initViews();
    }

    /**
     * Returns the first entry of the asset folder listing in the order AssetManager.list gives it,
     * or null when the listing throws IOException.
     */
    String getPictureNameInAssetFolder(String assetFolderName) {
        try {
            return getAssets().list(assetFolderName)[0];
        } catch (IOException e) {
            return null;
        }
    }
    private void inflateAd1(NativeBannerAd nativeBannerAd) {
        // Detaches the ad from any views it was registered with before binding it to the new
        // layout.
        nativeBannerAd.unregisterView();
        // The container is looked up on each call in the layout set in onCreate.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        // The unit is inflated with attachToRoot false and then added here, so each call adds one
        // more ad view to the container.
        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        // Clearing the container first keeps a single AdOptionsView in it.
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
        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button react to clicks; the icon view receives the
        // ad icon.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }
    private void initViews() {
        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);

        getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories3.get(0).categoryLocationInAssetFolder3);

        // Any exception in this block, including one from the path lookup, goes to the catch,
        // which rebuilds the same path and decodes it with ScalingPhotos.readImage; an exception
        // thrown there is not caught and ends onCreate.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            // The cast works only while UIApplicationPuzzles is the app's application class;
            // otherwise it throws ClassCastException.
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories3.get(0).categoryPreviewsLocationInAssetFolder3).append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories3.get(0).categoryPreviewsLocationInAssetFolder3));
            // The path is the previews folder, a separator and the first file name. The side is
            // screenWidth * 312 / 720, so 720 px gives 312 px and 1080 px gives 468 px, and FIT
            // scaling keeps the image inside that square.
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext,stringBuilder.toString(),UIApplicationPuzzles.screenWidth * 312 / 720,
                    UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));
        } catch (Exception ex) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories3.get(0).categoryPreviewsLocationInAssetFolder3).append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories3.get(0).categoryPreviewsLocationInAssetFolder3));
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(),UIApplicationPuzzles.screenWidth * 312 / 720,
                    UIApplicationPuzzles.screenWidth * 312 / 720)));
        }
        // Pack 2 repeats the same steps for category 1.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories3.get(1).categoryPreviewsLocationInAssetFolder3).append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories3.get(1).categoryPreviewsLocationInAssetFolder3));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext,stringBuilder.toString(),UIApplicationPuzzles.screenWidth * 312 / 720,
                    UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));

        } catch (Exception ex) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            // Like pack 1, this fallback reads the first listed file of the previews folder.
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories3.get(1).categoryPreviewsLocationInAssetFolder3).append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories3.get(1).categoryPreviewsLocationInAssetFolder3));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(),UIApplicationPuzzles.screenWidth * 312 / 720,
                    UIApplicationPuzzles.screenWidth * 312 / 720)));
        }

        // Both buttons share this activity's onClick, which tells them apart by view id.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_pack1:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                Intent intent = new Intent(Level3AlbumActivity.this, PuzzlesByCategory3
                        .class);

                // Index 0 is the category whose preview is on btn_Pack1, sent under the
                // selectedCategoryIndex extra.
                intent.putExtra("selectedCategoryIndex", 0);
                startActivity(intent);

                // This is called after startActivity so that the fade animations apply to this
                // transition.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                break;

            case R.id.image_Pack2:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                intent = new Intent(Level3AlbumActivity.this,
                        PuzzlesByCategory3.class);
                // Index 1 is the category whose preview is on btn_pack2.
                intent.putExtra("selectedCategoryIndex", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        }
    }


}
