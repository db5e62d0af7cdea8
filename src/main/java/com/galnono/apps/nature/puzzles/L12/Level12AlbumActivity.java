/*
 * Shows the level 12 album screen: two image buttons, each previewing one puzzle category, with
 * Facebook and AdMob ads around them. onCreate sets the layout and starts three ad requests: a
 * Facebook interstitial that shows itself as soon as it loads, an AdMob banner, and a Facebook
 * native banner. It then calls initViews, which loads each pack's preview from the assets and
 * wires up the clicks. The ad requests finish in the background, so the pack images are set
 * without waiting for any ad. A click plays a sound and opens PuzzlesByCategory12 with the chosen
 * category index.
 */
package com.galnono.apps.nature.puzzles.L12;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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

/**
 * Both pack images send their clicks to onClick on this activity, which tells them apart by view
 * id.
 */
public class Level12AlbumActivity  extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in initViews from the layout; each one is given its category's preview bitmap as its
     * background.
     */
    public ImageView btn_Pack1;
    public ImageView btn_pack2;
    /**
     * Scratch builder for an asset path, replaced with a new instance before each preview path is
     * built so the two paths never run together.
     */
    StringBuilder sb;
    UIApplicationPuzzles uIApplication;
    Context applicationContext;
    public static final String TAG = Level12AlbumActivity.class.getSimpleName();

    AdView adView_Album1;
    private NativeAd nativeAd1;
    private LinearLayout nativeAdContainer;
    /**
     * Kept as a field so the load callback can check that the ad it receives is this same request.
     */
    NativeBannerAd nativeBannerAd;
    /**
     * Container from the activity layout; inflateAd1 adds the inflated native banner unit to it.
     */
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;



    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // The placement id comes from a string resource, and the listener has to be attached
        // before loadAd is called below.
        interstitialAd = new InterstitialAd(this, getString(R.string.FB_Int_Album12));
        // Set the AdListener
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                if (interstitialAd.isAdLoaded()) {
                    if (interstitialAd == null) {
                        return;
                    }
                    // The interstitial is shown as soon as it finishes loading, so it covers the
                    // album screen without any user action.
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();


        // Starts AdMob with the app id from resources before the banner makes its request.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Album1 = findViewById(R.id.banner_admob_album1);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner view must exist in activity_album, or findViewById returns null and this call
        // throws.
        adView_Album1.loadAd(adRequest);





        nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album12));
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
                // Native ad is loaded and ready to be displayed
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

        // Request an ad
        nativeBannerAd.loadAd();




        initViews();
    }

    /**
     * Returns the first name that AssetManager lists in the given folder, or null on an
     * IOException. An empty folder throws ArrayIndexOutOfBoundsException here instead, because
     * only IOException is caught.
     */
    String getPictureNameInAssetFolder(String assetsFolderLocation) {
        try {
            return getAssets().list(assetsFolderLocation)[0];
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds the native banner UI from the loaded ad's metadata and registers it with the ad so
     * that impressions and clicks are tracked.
     */
    private void inflateAd1(NativeBannerAd nativeBannerAd1) {
        // Unregister last ad
        nativeBannerAd1.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd1, nativeAdLayout);
        // Emptied first so that only one AdOptionsView sits at index 0 of the choices container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd1.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd1.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd1.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd1.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd1.getSponsoredTranslation());
        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd1.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }


    /**
     * For each pack, builds the path "<previews folder>/<first file in it>" and decodes it to a
     * square bitmap whose side is screenWidth*312/720. For example, a 1080-pixel-wide screen gives
     * 1080*312/720 = 468 pixels. Click listeners are attached only after both backgrounds are set.
     */
    private void initViews() {
        this.btn_Pack1 = findViewById(R.id.image_pack1);
        this.btn_pack2 = findViewById(R.id.image_Pack2);
        getPictureNameInAssetFolder( UIApplicationPuzzles.puzzleCategories12.get(0).categoryLocationInAssetFolder12);
        try {
            this.applicationContext = getApplicationContext();
            this.sb = new StringBuilder();
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(UIApplicationPuzzles.puzzleCategories12.get(0).categoryPreviewsLocationInAssetFolder12);
            this.sb.append(File.separator);
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories12.get(0).categoryPreviewsLocationInAssetFolder12));
            // Uses ScalingUtilities with FIT scaling first; any exception in this block falls
            // through to the ScalingPhotos path below.
            this.btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(this.applicationContext, this.sb.toString(), (UIApplicationPuzzles.screenWidth * 312) / 720, (UIApplicationPuzzles.screenWidth * 312) / 720, ScalingUtilities.ScalingLogic.FIT)));
        } catch (Exception e) {
            this.applicationContext = getApplicationContext();
            this.sb = new StringBuilder();
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(UIApplicationPuzzles.puzzleCategories12.get(0).categoryPreviewsLocationInAssetFolder12);
            this.sb.append(File.separator);
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories12.get(0).categoryPreviewsLocationInAssetFolder12));
            this.btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(this.applicationContext, this.sb.toString(), (UIApplicationPuzzles.screenWidth * 312) / 720, (UIApplicationPuzzles.screenWidth * 312) / 720)));
        }
        // Same steps as for the first pack, using category index 1 for the second image.
        try {
            this.applicationContext = getApplicationContext();
            this.sb = new StringBuilder();
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(UIApplicationPuzzles.puzzleCategories12.get(1).categoryPreviewsLocationInAssetFolder12);
            this.sb.append(File.separator);
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories12.get(1).categoryPreviewsLocationInAssetFolder12));
            this.btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(this.applicationContext, this.sb.toString(), (UIApplicationPuzzles.screenWidth * 312) / 720, (UIApplicationPuzzles.screenWidth * 312) / 720, ScalingUtilities.ScalingLogic.FIT)));
        } catch (Exception e2) {
            this.applicationContext = getApplicationContext();
            this.sb = new StringBuilder();
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(UIApplicationPuzzles.puzzleCategories12.get(1).categoryPreviewsLocationInAssetFolder12);
            this.sb.append(File.separator);
            this.uIApplication = (UIApplicationPuzzles) getApplicationContext();
            this.sb.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories12.get(1).categoryPreviewsLocationInAssetFolder12));
            this.btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(this.applicationContext, this.sb.toString(), (UIApplicationPuzzles.screenWidth * 312) / 720, (UIApplicationPuzzles.screenWidth * 312) / 720)));
        }
        this.btn_Pack1.setOnClickListener(this);
        this.btn_pack2.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent i;
        // Picks the category from the id of the clicked view; each case returns after starting the
        // activity.
        switch (v.getId()) {
            case R.id.image_Pack2:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                i = new Intent(this, PuzzlesByCategory12.class);
                // The index matches the puzzleCategories12 entry whose preview was loaded into
                // this image in initViews, so the second pack opens category 1.
                i.putExtra("selectedCategoryIndex", 1);
                startActivity(i);
                return;
            case R.id.image_pack1:

                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                i = new Intent(this, PuzzlesByCategory12.class);
                // The first pack opens category 0, the entry whose preview was loaded into this
                // image.
                i.putExtra("selectedCategoryIndex", 0);

                startActivity(i);
                return;

            // Clicks from any other view are ignored.
            default:

        }
    }



}
