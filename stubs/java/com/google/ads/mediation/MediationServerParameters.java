package com.google.ads.mediation;

/** Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt). */
public abstract class MediationServerParameters {
}
