/* Stand-in for the Google Mobile Ads SDK, which is not served here: it never serves an ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that is never loaded. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * Listener is dropped, so no callback ever fires.
     */
    public void setAdListener(AdListener listener) {
    }
}
