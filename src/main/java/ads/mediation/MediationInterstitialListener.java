package ads.mediation;

import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface MediationInterstitialListener {
  void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> mediationInterstitialAdapter,
      d.a.a.a_2 errorCode);
}
