/*
 * Shows an album screen with two tappable pack images, each backed by a preview picture loaded
 * from asset folders named in the application's category list, plus an AdMob banner and a Facebook
 * native banner ad. onCreate starts both ad loads and then calls initViews. When the native banner
 * finishes loading, its listener hands it to inflateAd1, which builds the ad view inside the
 * layout's container. initViews reads entries 0 and 1 of the application's puzzleCategories01
 * list, so that list needs at least two categories before this screen opens. Tapping a pack plays
 * a sound and opens PuzzlesByCategory01 with that pack's index as the "selectedCategoryIndex"
 * extra.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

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

public class Level01AlbumActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "Level01AlbumActivity";
    public static final String Nat_Banner_FB_Home = "";
    public ImageView btn_Pack1;
    public ImageView btn_pack2;
    Context applicationContext;
    AdView adView_Album1;
    int[] images_pack1 = new int[]{};
    int[] images_pack2 = new int[]{};
    int Level_Col, Level_Row;
    StringBuilder stringBuilder;
    UIApplicationPuzzles uIApplication;

    NativeBannerAd nativeBannerAd;

    private LinearLayout adView;

    private NativeAdLayout nativeAdLayout;


    final Handler handler_pack1 = new Handler();
    final Handler handler_pack2 = new Handler();
    private NativeAd nativeAd1;
    private LinearLayout nativeAdContainer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // The SDK is initialized with the app id from resources before the banner request below is
        // sent.
        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        adView_Album1=findViewById(R.id.banner_admob_album1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Album1.loadAd(adRequest);




        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(this,  getString(R.string.Nat_Banner_Album01));
        // Of these callbacks, only onAdLoaded acts; errors, clicks, impressions and media
        // downloads are ignored, so a failed load just leaves the container empty.
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Racing condition, check if ad is loaded and not already destroyed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                inflateAd1(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });

        // load the ad
        nativeBannerAd.loadAd();



        initViews();
    }

    /**
     * Returns the first name that AssetManager lists under the given asset path, whatever order
     * the listing gives. An IOException yields null. An empty listing makes the [0] index throw
     * ArrayIndexOutOfBoundsException, which is not caught here and so reaches the caller.
     */
    String getPictureNameInAssetFolder(String pictureFolderPathInAssetFolder) {
        try {
            // NOTE: if `pictureFolderPathInAssetFolder` is not a directory in assets folder then the list should be null or an empty string array !

            //Read List Of Files In this folder and get the first element as file name
            return getAssets().list(pictureFolderPathInAssetFolder)[0];//any one.
        } catch (IOException e) {
        }
        // Reached only after an IOException; a caller that appends this result to a StringBuilder
        // gets the text "null" in its path.
        return null;
    }


    private void inflateAd1(NativeBannerAd nativeBannerAd) {

        // Releases any earlier view registration for this ad before the new views are registered
        // at the end of this method.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);
        LayoutInflater inflater = LayoutInflater.from(Level01AlbumActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        // Each call adds one more child to the container; a call happens on every successful
        // onAdLoaded for the current ad.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Level01AlbumActivity.this, nativeBannerAd, nativeAdLayout);
        // The AdChoices container is emptied first so the options view inserted at index 0 is its
        // only child.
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
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are passed as clickable; the icon view is
        // handed to registerViewForInteraction separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);

    }


    private void initViews() {
        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);

         UIApplicationPuzzles application = (UIApplicationPuzzles) getApplicationContext();
        String pictureNameInAssetFolder = getPictureNameInAssetFolder(application.puzzleCategories01.get(0).categoryLocationInAssetFolder01); // A picture name from the category folder in the asset folder!

        // Builds the path as preview folder + separator + first file in that folder, then decodes
        // it with ScalingUtilities using FIT into a square box. Multiplying before dividing keeps
        // integer precision: a 1080-pixel-wide screen gives 1080 * 312 / 720 = 468, and a
        // 720-pixel screen gives 312.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories01.get(0).categoryPreviewsLocationInAssetFolder01);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories01.get(0).categoryPreviewsLocationInAssetFolder01));
            BitmapDrawable bitmapDrawableFromAsset = new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), (UIApplicationPuzzles.screenWidth * 312 / 720), (UIApplicationPuzzles.screenWidth * 312 / 720), ScalingUtilities.ScalingLogic.FIT));
            btn_Pack1.setBackgroundDrawable(bitmapDrawableFromAsset);
        } catch (Exception e) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories01.get(0).categoryPreviewsLocationInAssetFolder01);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories01.get(0).categoryPreviewsLocationInAssetFolder01));

            BitmapDrawable bitmapDrawableFromAsset = new BitmapDrawable(ScalingPhotos.readImage(applicationContext,
                    stringBuilder.toString(),
                    UIApplicationPuzzles.screenWidth* 312 / 720,
                    UIApplicationPuzzles.screenWidth* 312 / 720));
            btn_Pack1.setBackgroundDrawable(bitmapDrawableFromAsset);
        }


        // Same two-step load for the second pack, using category index 1 and btn_pack2.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories01.get(1).categoryPreviewsLocationInAssetFolder01);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories01.get(1).categoryPreviewsLocationInAssetFolder01));
            BitmapDrawable bitmapDrawableFromAsset = new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT));
            btn_pack2.setBackgroundDrawable(bitmapDrawableFromAsset);
        } catch (Exception e) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(uIApplication.puzzleCategories01.get(1).categoryPreviewsLocationInAssetFolder01);
            stringBuilder.append(File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories01.get(1).categoryPreviewsLocationInAssetFolder01));
            BitmapDrawable bitmapDrawableFromAsset = new BitmapDrawable(ScalingPhotos.readImage(applicationContext,
                    stringBuilder.toString(),
                    UIApplicationPuzzles.screenWidth * 312 / 720,
                  UIApplicationPuzzles.screenWidth * 312 / 720));
            btn_pack2.setBackgroundDrawable(bitmapDrawableFromAsset);
        }

        // Both pack images route taps to onClick below, which tells them apart by view id.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Pack 2 maps to category index 1 and pack 1 to index 0. These match the indices whose
            // previews initViews loaded.
            case R.id.image_Pack2:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                intent = new Intent(this, PuzzlesByCategory01.class);
                intent.putExtra("selectedCategoryIndex", 1);
                startActivity(intent);
                return;
            case R.id.image_pack1:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                intent = new Intent(this, PuzzlesByCategory01.class);
                intent.putExtra("selectedCategoryIndex", 0);
                startActivity(intent);
                return;
            // Views other than the two pack images are ignored.
            default:
                return;
        }
    }
}
