/* Stand-in for the Facebook Audience Network SDK, which is not served here: it never serves an ad. */
package com.facebook.ads;

import android.content.Context;

/** A native ad that never loads: loadAd reports an error to its listener. */
public class NativeAdBase implements Ad {

    private NativeAdListener listener;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Calls onError at once, inside loadAd, while the SDK answers asynchronously after a
            // request.
            listener.onError(this, new AdError("No ad to show"));
        }
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
