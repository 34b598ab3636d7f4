package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for Google's consent SDK (not served here, not rebuilt): there is no consent server to
 * ask, so an update fails and the user's location stays unknown.
 */
public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server in this stand-in");
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
