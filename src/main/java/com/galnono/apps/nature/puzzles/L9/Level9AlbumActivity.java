/*
 * Shows the level's album screen: two pack buttons, an AdMob banner and an Audience Network native
 * banner. onCreate sets the layout and starts both ad requests, then initViews paints each pack
 * button with the first preview of categories 0 and 1 from UIApplicationPuzzles.puzzleCategories9
 * and registers clicks. A click plays a sound and opens PuzzlesByCategory9 with the chosen
 * category index. The native banner is laid out only when its load callback fires, when inflateAd1
 * puts it into the container in the activity layout.
 */
package com.galnono.apps.nature.puzzles.L9;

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

public class Level9AlbumActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "Level9AlbumActivity";
    Context applicationContext;
    UIApplicationPuzzles uIApplication;
    StringBuilder stringBuilder;
    public ImageView btn_Pack1, btn_pack2;
    AdView adView_Album1;
    NativeBannerAd nativeBannerAd;
    private NativeAd nativeAd1;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // The SDK is initialized with the app id from resources before the banner request is built
        // and loaded.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Album1 = findViewById(R.id.banner_admob_album1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Album1.loadAd(adRequest);

        // The placement id comes from resources, and the listener is attached before loadAd so the
        // load result reaches it.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album9));

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skips the callback when the field is null or refers to a different ad object
                // than the one loaded.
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

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();

        initViews();
    }

    @Override
    public void onClick(View v) {
        // Both buttons play the same sound and differ only in the category index passed on.
        switch (v.getId()) {
            case R.id.image_pack1:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                Intent intent = new Intent(this, PuzzlesByCategory9.class);
                // The selectedCategoryIndex extra carries position 0 in puzzleCategories9, the
                // same category whose preview initViews draws on this button.
                intent.putExtra("selectedCategoryIndex", 0);
                startActivity(intent);
                break;
            case R.id.image_Pack2:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                intent = new Intent(this, PuzzlesByCategory9.class);
                intent.putExtra("selectedCategoryIndex", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the first name AssetManager lists for the folder, or null on an IOException; an
     * empty listing throws an index exception instead of returning null.
     */
    String getPictureNameInAssetFolder(String assetFolderName) {
        try {
            return getAssets().list(assetFolderName)[0];
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Detaches the ad from any earlier views and inflates native_banner_ad_unit into the layout's
     * container. It fills the title, social context, sponsored label and call-to-action from the
     * ad, then registers the title and button as clickable.
     */
    private void inflateAd1(NativeBannerAd nativeBannerAd) {

        nativeBannerAd.unregisterView();

        // Add the Ad view to the Ad Container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);
        LayoutInflater inflater = LayoutInflater.from(Level9AlbumActivity.this);

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit,
                nativeAdLayout, false);
        // Inflating with attachToRoot false takes layout params from the container, and the view
        // is then added here.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer1 = adView.findViewById(R.id.ad_choices_container);
        // Anything already in the choices container is removed, so the AdOptionsView is its only
        // child.
        AdOptionsView adOptionsView = new AdOptionsView(Level9AlbumActivity.this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer1.removeAllViews();
        adChoicesContainer1.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Button text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // Without a call to action the button is INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Set the Text.
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view is passed on its own so the SDK draws the ad icon into it; only the listed
        // views start a click.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Sets each pack button's background from the first file in that category's previews folder,
     * scaled on both sides to screenWidth*312/720 (468 px on a 1080 px screen), then attaches this
     * activity as click listener.
     */
    private void initViews() {
        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);
        getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories9.get(0).categoryLocationInAssetFolder9);


        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories9.get(0).categoryPreviewsLocationInAssetFolder9 + File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories9.get(0).categoryPreviewsLocationInAssetFolder9));
            // The first attempt scales with ScalingUtilities using FIT. Any exception goes to the
            // catch, which rebuilds the same path and decodes it with ScalingPhotos.readImage at
            // the same size.
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));
        } catch (Exception e) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories9.get(0).categoryPreviewsLocationInAssetFolder9 + File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories9.get(0).categoryPreviewsLocationInAssetFolder9));
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));

        }
        // The same steps as above, for category 1 and the second button.
        try {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories9.get(1).categoryPreviewsLocationInAssetFolder9 + File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories9.get(1).categoryPreviewsLocationInAssetFolder9));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));

        } catch (Exception e) {
            applicationContext = getApplicationContext();
            stringBuilder = new StringBuilder();
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(UIApplicationPuzzles.puzzleCategories9.get(1).categoryPreviewsLocationInAssetFolder9 + File.separator);
            uIApplication = (UIApplicationPuzzles) getApplicationContext();
            stringBuilder.append(getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories9.get(1).categoryPreviewsLocationInAssetFolder9));
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(applicationContext, stringBuilder.toString(), UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));
        }

        // Listeners are attached last, after both backgrounds are set.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);
    }
}
