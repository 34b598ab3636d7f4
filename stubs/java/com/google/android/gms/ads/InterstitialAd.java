package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt): a load completes on the main
 * thread's next turn, as a real load completes later, and show() marks the ad shown.
 */
public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded;
    public boolean shown;
    public Bundle adMetadata = new Bundle();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shown = true;
    }

    public Bundle getAdMetadata() {
        return adMetadata;
    }
}
