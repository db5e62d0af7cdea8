/*
 * Builds the album screen for the level-10 packs. onCreate starts the AdMob banner and requests a
 * native banner ad, and initViews fills the two pack buttons with preview images from the asset
 * folders named in UIApplicationPuzzles.puzzleCategories10. When the native ad loads, inflateAd1
 * inflates its layout into the container and binds the title, text, icon and call-to-action. A tap
 * on either button plays a sound and opens PuzzlesByCategory10 with that pack's category index.
 */
package com.galnono.apps.nature.puzzles.L10;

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
 * Album screen with two pack buttons, each opening PuzzlesByCategory10 for one category. It also
 * shows an AdMob banner and a native banner ad.
 */
public class Level10AlbumActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public fields set in initViews; btn_pack2 is the button for image_Pack2.
     */
    public ImageView btn_Pack1, btn_pack2;
    AdView adView_Album1;
    /**
     * Kept so that onAdLoaded can compare the callback's ad against it.
     */
    NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    /**
     * The inflated native ad unit, replaced each time inflateAd1 runs.
     */
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // The Mobile Ads SDK is initialised before the banner sends its first request.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Album1 = findViewById(R.id.banner_admob_album1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Album1.loadAd(adRequest);

        // Created before its listener is set and loaded only afterwards, so the load callback can
        // reach inflateAd1.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.Nat_Banner_Album10));

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks for any ad other than the one this activity currently
                // holds.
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

        // Runs last in onCreate; the pack buttons work even if no ad ever loads.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two pack images fall through and do nothing.
        switch (v.getId()) {
            case R.id.image_pack1:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                Intent intent = new Intent(this, PuzzlesByCategory10.class);
                // The extra selects an entry of UIApplicationPuzzles.puzzleCategories10:
                // image_pack1 opens index 0 and image_Pack2 opens index 1.
                intent.putExtra("selectedCategoryIndex", 0);
                startActivity(intent);
                break;
            case R.id.image_Pack2:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                intent = new Intent(this, PuzzlesByCategory10.class);
                intent.putExtra("selectedCategoryIndex", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the first name in the folder listing, or null if listing fails. The folder must not
     * be empty, because index 0 is read without a check.
     */
    String getPictureNameInAssetFolder(String assetFolderName) {
        try {
            // The preview shown is whichever name AssetManager.list returns first for the folder.
            return getAssets().list(assetFolderName)[0];
        } catch (IOException e) {
            return null;
        }
    }

    private void inflateAd1(NativeBannerAd nativeBannerAd) {

        // Drops any earlier view registration before this ad is bound to newly inflated views.
        nativeBannerAd.unregisterView();

        // Add the Ad view to the Ad Container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container_Album);
        LayoutInflater inflater = LayoutInflater.from(Level10AlbumActivity.this);

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit,
                nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer1 = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Level10AlbumActivity.this, nativeBannerAd, nativeAdLayout);
        // Cleared first so that only this ad's AdOptionsView sits in the choices container.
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
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action, so
        // the row keeps its shape.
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
        // Only the title and the call-to-action button take clicks; the icon view is passed as the
        // ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Reads UIApplicationPuzzles.screenWidth and entries 0 and 1 of puzzleCategories10, so both
     * must be filled before this screen opens.
     */
    private void initViews() {
        btn_Pack1 = findViewById(R.id.image_pack1);
        btn_pack2 = findViewById(R.id.image_Pack2);

        // Each button shows the first preview of its category: the previews folder, a separator
        // and the first file name. FIT scaling is tried first; any exception falls back to
        // ScalingPhotos.readImage at the same size, 312/720 of the screen width.
        String pack1Preview = UIApplicationPuzzles.puzzleCategories10.get(0).categoryPreviewsLocationInAssetFolder10 + File.separator
                + getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories10.get(0).categoryPreviewsLocationInAssetFolder10);
        try {
            // Example: a screenWidth of 1080 gives 1080 * 312 / 720 = 468 pixels square.
            // Multiplying before dividing keeps the integer division from losing precision.
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), pack1Preview, UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));
        } catch (Exception e) {
            // Catching Exception also covers runtime failures from the first loader, not only I/O
            // errors.
            btn_Pack1.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(getApplicationContext(), pack1Preview, UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));
        }
        // Same steps for the second pack, using category index 1.
        String pack2Preview = UIApplicationPuzzles.puzzleCategories10.get(1).categoryPreviewsLocationInAssetFolder10 + File.separator
                + getPictureNameInAssetFolder(UIApplicationPuzzles.puzzleCategories10.get(1).categoryPreviewsLocationInAssetFolder10);
        try {
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), pack2Preview, UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720, ScalingUtilities.ScalingLogic.FIT)));
        } catch (Exception e) {
            btn_pack2.setBackgroundDrawable(new BitmapDrawable(ScalingPhotos.readImage(getApplicationContext(), pack2Preview, UIApplicationPuzzles.screenWidth * 312 / 720, UIApplicationPuzzles.screenWidth * 312 / 720)));
        }

        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        btn_Pack1.setOnClickListener(this);
        btn_pack2.setOnClickListener(this);
    }
}
