package com.google.ads.mediation;

import ads.mediation.MediationAdapter;

/** Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt). */
public interface MediationBannerAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends MediationServerParameters>
        extends MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
}
