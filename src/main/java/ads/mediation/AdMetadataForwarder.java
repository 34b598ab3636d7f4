/*
 * Relays ad metadata changes to a mediation adapter. When the listener fires, it checks both
 * objects reached through the adapter with the static zza and zzb accessors. Only if both are
 * non-null does it read the metadata bundle from the zzb object and pass it to the zza object.
 */
package ads.mediation;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener {

    public final AbstractAdViewAdapter adapter;

    public AdMetadataForwarder(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdMetadataChanged() {
        // If either accessor returns null, the callback does nothing, so a missing endpoint cannot
        // cause a NullPointerException.
        if (AbstractAdViewAdapter.zzb(adapter) == null || AbstractAdViewAdapter.zza(adapter) == null) {
            return;
        }

        Bundle bundle = AbstractAdViewAdapter.zzb(adapter).getAdMetadata();
        AbstractAdViewAdapter.zza(adapter).zzb(bundle);
    }
}
