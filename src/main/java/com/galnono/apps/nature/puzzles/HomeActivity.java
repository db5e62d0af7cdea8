/*
 * Runs the home screen: two buttons open the block-puzzle level picker or the slide-puzzle album,
 * while an interstitial, a banner and a native ad are loaded around them. onCreate starts the
 * interstitial and banner loads and calls FbNativeAdLoad, whose listener hands the delivered
 * native ad to inflateAd to build and bind its views. onClick plays a sound through the
 * application object, then either shows a loaded interstitial and defers navigation to that ad's
 * close callback, or navigates at once. The interstitial field is shared: onCreate begins its
 * first load and each close callback requests the next one.
 */
package com.galnono.apps.nature.puzzles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.SlidePuzzleL1.Level01AlbumActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout btn_Puzzles,btn_BlockPuzzle,btn_SlidePuzzle;
    Context ctx;

    /**
     * Single interstitial used by both buttons; it is first loaded in onCreate and reloaded in
     * each onAdClosed, so a later tap can show another.
     */
    private InterstitialAd mInter_adm_hm;

    // Facebook Ads
    private final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Kept in a field so onAdLoaded can compare the delivered ad with the current request and
     * ignore any other.
     */
    private NativeAd nativeAd1;
    /**
     * Root of the inflated custom_nativead layout; inflateAd looks up every ad asset view inside
     * it.
     */
    private LinearLayout fbAdView;
    private LinearLayout nativeAdContainer;
    /**
     * Banner taken from the layout and loaded once in onCreate.
     */
    AdView adView_Home;


    /**
     * setContentView must come before any findViewById, or the lookups for the banner and buttons
     * would return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Admob Ads here
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        // Loading starts here, well before any tap, because onClick shows the ad only if isLoaded
        // already reports true.
        mInter_adm_hm = new InterstitialAd(getApplicationContext());
        mInter_adm_hm.setAdUnitId(getString(R.string.Admob_Int_Id));
        mInter_adm_hm.loadAd(new AdRequest.Builder().build());

        adView_Home = findViewById(R.id.banner_admob_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Home.loadAd(adRequest);


        // FB Ads here
        FbNativeAdLoad();

        // Only these two buttons get this activity as listener; onClick tells them apart by view
        // id.
        btn_BlockPuzzle = findViewById(R.id.btn_text_block_puzz);
        btn_SlidePuzzle = findViewById(R.id.btn_text_slide_puzz);



        btn_BlockPuzzle.setOnClickListener(this);
        btn_SlidePuzzle.setOnClickListener(this);

    }

    /**
     * Creates the native ad from the placement id resource, attaches the listener, then calls
     * loadAd; results arrive later through the listener callbacks, and on error the ad container
     * is left without an ad view.
     */
    private void FbNativeAdLoad() {
        // Setup a NativeAd object
        nativeAd1 = new NativeAd(HomeActivity.this, getString(R.string.Nat_FB_Home));
        nativeAd1.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only show the ad that belongs to the current NativeAd object
                if (nativeAd1 == null || nativeAd1 != ad) {
                    // Skips an ad other than the one currently held in nativeAd1, so an older
                    // request cannot fill the container.
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd1);


                // Logged only after inflateAd has built and registered the views.
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        // load the ad into adView
        nativeAd1.loadAd();
    }

    /**
     * Clears any earlier binding with unregisterView, inflates custom_nativead without attaching
     * (attachToRoot false) and adds it to fb_native_id_home, fills the text fields from the ad,
     * then registers the view for interaction last so the bound views already hold their content.
     */
    private void inflateAd(NativeAd nativeAd) {

        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = findViewById(R.id.fb_native_id_home);
        // Inflating with the container as parent but without attaching lets the layout parameters
        // come from the container before addView.
        LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
        // Inflate the Ad view.
        fbAdView = (LinearLayout) inflater.inflate(R.layout.custom_nativead, nativeAdContainer, false);
        nativeAdContainer.addView(fbAdView);



        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
        // Index 0 places the AdChoices view first in its container; the container is found through
        // the activity after fbAdView was added, so it can also be a view inside the inflated ad
        // layout.
        adChoicesContainer.addView(adChoicesView, 0);



        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = fbAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = fbAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = fbAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = fbAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = fbAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = fbAdView.findViewById(R.id.sponsored_label);
        Button nativeAdCallToAction = fbAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Title and call-to-action are the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are passed as clickable, so taps on the
        // body text or social context are not sent to the ad.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Binds the root view, media and icon views plus the clickable list to this ad; inflateAd
        // must unregister first when it is called again.
        nativeAd.registerViewForInteraction(
                fbAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);


    }



    /**
     * Both branches follow the same steps and differ only in the screen they open: block puzzles
     * go to LevelSelectBlockPuzzActivity, slide puzzles to Level01AlbumActivity.
     */
    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.btn_text_block_puzz){

            ((UIApplicationPuzzles)getApplicationContext()).playSound(91);



            // When no interstitial has finished loading, the tap goes straight to the target
            // screen without an ad.
            if (mInter_adm_hm.isLoaded()){
                if (mInter_adm_hm!=null){
                    // The listener is set just after show; the screen change waits for onAdClosed
                    // instead of starting underneath the ad.
                    mInter_adm_hm.show();


                    mInter_adm_hm.setAdListener(new AdListener(){

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            // Requests the next interstitial before leaving, so a return to this
                            // screen can show one again.
                            mInter_adm_hm.loadAd(new AdRequest.Builder().build());
                            startActivity(new Intent(HomeActivity.this, LevelSelectBlockPuzzActivity.class));
                        }
                    });
                } else{
                    startActivity(new Intent(HomeActivity.this, LevelSelectBlockPuzzActivity.class));
                }
            } else{
                startActivity(new Intent(HomeActivity.this, LevelSelectBlockPuzzActivity.class));
            }

        } else if (v.getId()==R.id.btn_text_slide_puzz){

            ((UIApplicationPuzzles)getApplicationContext()).playSound(91);


            // Same ad gate as the block branch, using the same shared interstitial.
            if (mInter_adm_hm.isLoaded()){
                if (mInter_adm_hm!=null){
                    mInter_adm_hm.show();


                    mInter_adm_hm.setAdListener(new AdListener(){

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            mInter_adm_hm.loadAd(new AdRequest.Builder().build());
                            // Runs only after the user dismisses the ad, so the slide-puzzle album
                            // opens once the ad is gone.
                            startActivity(new Intent(HomeActivity.this, Level01AlbumActivity.class));
                        }
                    });
                } else{
                    startActivity(new Intent(HomeActivity.this, Level01AlbumActivity.class));
                }
            } else{
                startActivity(new Intent(HomeActivity.this, Level01AlbumActivity.class));
            }

        }

    }

    /**
     * Only delegates, so Back keeps the default behaviour of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
