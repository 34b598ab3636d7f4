package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt). */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
