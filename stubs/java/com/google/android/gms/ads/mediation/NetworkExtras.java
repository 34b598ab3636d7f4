package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt). */
public interface NetworkExtras {
}
