package ads.mediation;

import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface MediationInterstitialListener {
  void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> mediationInterstitialAdapter,
      com.google.ads.AdRequest.ErrorCode errorCode);
}
