/*
 * Deprecated callback through which an interstitial adapter reports that it failed to receive an
 * ad, with an error code.
 */
package ads.mediation;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface MediationInterstitialListener {
  void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> mediationInterstitialAdapter,
      AdRequest.ErrorCode errorCode);
}
