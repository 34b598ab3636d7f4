package com.google.android.gms.ads.reward;

/** Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt). */
public abstract class AdMetadataListener {
    public void onAdMetadataChanged() {
    }
}
