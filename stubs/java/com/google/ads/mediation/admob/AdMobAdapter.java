package com.google.ads.mediation.admob;

import com.google.ads.mediation.AbstractAdViewAdapter;

/** Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt): the AdMob network's adapter. */
public class AdMobAdapter extends AbstractAdViewAdapter {
}
