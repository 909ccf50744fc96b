// Stand-in for the Google Mobile Ads SDK, which is not served here and not rebuilt: an interstitial
// that is loaded as soon as it is asked to load and closes as soon as it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "interstitial loadAd " + adUnitId);
        loaded = true;
        adListener.onAdLoaded();
    }

    public void show() {
        Log.d("Ads", "interstitial show " + adUnitId);
        loaded = false;
        adListener.onAdClosed();
    }
}
