/* Stand-in for the Facebook Audience Network SDK, which is not served here: it never serves an ad. */
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: loadAd reports an error to its listener. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Calls onError at once, inside loadAd; the SDK answers asynchronously.
            listener.onError(this, new AdError("No ad to show"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
