package com.google.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt): an adapter holds its
 * interstitial ad and the listener of that ad's metadata, which zzb and zza hand out.
 */
public abstract class AbstractAdViewAdapter {
    public InterstitialAd interstitialAd;
    public MetadataListener metadataListener;

    public interface MetadataListener {
        void zzb(Bundle adMetadata);
    }

    public static MetadataListener zza(AbstractAdViewAdapter adapter) {
        return adapter.metadataListener;
    }

    public static InterstitialAd zzb(AbstractAdViewAdapter adapter) {
        return adapter.interstitialAd;
    }
}
