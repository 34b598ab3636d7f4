/*
 * Deprecated callback through which a banner adapter reports that it failed to receive an ad.
 */
package ads.mediation;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationBannerAdapter;

@Deprecated
public interface MediationBannerListener {
    void onFailedToReceiveAd(MediationBannerAdapter<?, ?> mediationAdapter, AdRequest.ErrorCode errorCode);
}
