package ads.mediation;

import com.google.ads.mediation.MediationBannerAdapter;

@Deprecated
public interface MediationBannerListener {
    void onFailedToReceiveAd(MediationBannerAdapter<?, ?> mediationAdapter, com.google.ads.AdRequest.ErrorCode errorCode);
}
