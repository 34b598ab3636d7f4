/*
 * Deprecated marker interface that adds no members to NetworkExtras.
 */
package ads.mediation;

import com.google.android.gms.ads.mediation.NetworkExtras;

@Deprecated
public interface MediationExtras extends NetworkExtras {
}
