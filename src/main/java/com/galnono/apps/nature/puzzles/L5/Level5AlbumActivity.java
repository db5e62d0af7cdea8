/*
 * Shows the level 5 album screen with two pack buttons, an AdMob banner and a Facebook native
 * banner ad. onCreate starts both ad loads and then calls initViews. initViews gives each button
 * the first preview image of category 0 or 1 from the application's puzzleCategories5 list, scaled
 * from the screen width, so that list must hold at least two categories before this screen is
 * created. The native banner is drawn into its container only when the load callback fires for the
 * ad held in nativeBannerAd. Tapping a button opens PuzzlesByCategory5 with that button's category
 * index.
 */
package com.galnono.apps.nature.puzzles.L5;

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

public class Level5AlbumActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "Level5AlbumActivity";
    public ImageView btn_Pack1, btn_pack2;
    UIApplicationPuzzles uIApplication;
    Context applicationContext;
    StringBuilder stringBuilder;
    int images_pack1[] = {};
    int images_pack2[] = {};
    AdView adView_Album1;
    NativeBannerAd nativeBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // The SDK is initialised with the app id from resources before the banner below requests
        // an ad.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        adView_Album1 = findViewById(R.id.banner_admob_album1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Album1.loadAd(adRequest);

        nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album5));
        // Only onAdLoaded acts; errors, clicks and impressions are ignored, so a failed load
        // leaves the native ad unshown.
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one stored in the field, such as one
                // cleared or replaced since the request was made.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd1(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The load completes asynchronously; initViews below runs without waiting for it.
        nativeBannerAd.loadAd();

        initViews();
    }

    /**
     * Returns the first name that asset listing gives for the path, or null when listing throws
     * IOException.
     */
    String getPictureNameInAssetFolder(String path) {

        try {
            return getAssets().list(path)[0];
        } catch (IOException e) {
            return null;
        }
    }

    private void inflateAd1(NativeBannerAd nativeBannerAd) {

        // Earlier views are unregistered first, so the ad is bound only to the views built here.
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // AdOptionsView takes the outer NativeAdLayout, not the inner slot, and replaces anything
        // already in the choices slot.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so the row keeps its layout when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately for the ad's image.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    private void initViews() {

        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);

        UIApplicationPuzzles app = ((UIApplicationPuzzles) getApplicationContext());

        String categoryLocationInAssetFolder =
                app.puzzleCategories5.get(0).categoryLocationInAssetFolder5;

        getPictureNameInAssetFolder(categoryLocationInAssetFolder);

        try {

            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            // The path is the category's previews folder, a separator and the first file name
            // listed there; e.g. a folder "p" whose first entry is "a.jpg" gives "p/a.jpg".
            stringBuilder.append(uIApplication.puzzleCategories5.get(0).categoryPreviewsLocationInAssetFolder5);
            stringBuilder.append(File.separator);
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories5.get(0).categoryPreviewsLocationInAssetFolder5));
            // Both bounds are screenWidth * 312 / 720 in integer arithmetic, e.g. 468 on a
            // 1080-pixel-wide screen, decoded with ScalingLogic.FIT.
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));


        } catch (Exception e) {
            // Any exception from the first attempt rebuilds the same path and decodes it with
            // ScalingPhotos.readImage at the same bounds instead.
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            stringBuilder.append(uIApplication.puzzleCategories5.get(0).categoryPreviewsLocationInAssetFolder5);
            stringBuilder.append(File.separator);
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories5.get(0).categoryPreviewsLocationInAssetFolder5));
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));
        }

        try {

            // Same steps for the second button, using category 1.
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            stringBuilder.append(uIApplication.puzzleCategories5.get(1).categoryPreviewsLocationInAssetFolder5);
            stringBuilder.append(File.separator);
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories5.get(1).categoryPreviewsLocationInAssetFolder5));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));

        } catch (Exception e) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            stringBuilder.append(uIApplication.puzzleCategories5.get(1).categoryPreviewsLocationInAssetFolder5);
            stringBuilder.append(File.separator);
            uIApplication = ((UIApplicationPuzzles) getApplicationContext());
            stringBuilder.append(getPictureNameInAssetFolder(uIApplication.puzzleCategories5.get(1).categoryPreviewsLocationInAssetFolder5));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));
        }

        // Both buttons share this activity as their listener; onClick tells them apart by view id.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);
    }

    private NativeAd nativeAd1;
    private LinearLayout nativeAdContainer;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;

    @Override
    public void onClick(View v) {

        UIApplicationPuzzles app = ((UIApplicationPuzzles) getApplicationContext());


        switch (v.getId()) {

            case R.id.image_pack1:
                app.playSound(91);
                Intent intent = new Intent(Level5AlbumActivity.this, PuzzlesByCategory5.class);
                // Index 0 matches puzzleCategories5.get(0), whose preview was drawn on this
                // button; it travels under the extra key selectedCategoryIndex.
                intent.putExtra("selectedCategoryIndex", 0);
                startActivity(intent);
                break;
            case R.id.image_Pack2:
                app.playSound(91);
                // Reuses the intent variable declared in the first case, since all cases of a
                // switch share one scope.
                intent = new Intent(Level5AlbumActivity.this, PuzzlesByCategory5.class);
                intent.putExtra("selectedCategoryIndex", 1);
                startActivity(intent);

                break;
            default:
                break;

        }
    }


}
