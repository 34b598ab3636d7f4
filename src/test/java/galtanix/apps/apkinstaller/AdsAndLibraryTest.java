/*
 * Exercises the ad wiring and two small library helpers under Robolectric. It checks the banner
 * MainActivity puts in its ad container, the launch count that decides when an interstitial shows,
 * AppActivity's layout, AdSizeWrapper's sizes and equality, AdMetadataForwarder passing a bundle
 * from adapter to listener, and JavaVersion reading the java.version property. Tests reach the
 * code through Device.launch or by building objects directly, then read the public fields the ad
 * views keep.
 */
package galtanix.apps.apkinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import ads.AdSizeWrapper;
import ads.mediation.AdMetadataForwarder;

import app.platform.JavaVersion;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsAndLibraryTest {

    @Test
    public void bannerHasTheAdaptiveSizeAndTheNonPersonalizedRequest() {
        MainActivity activity = Device.launch();

        AdView banner = (AdView) activity.adContainer.getChildAt(0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The ad width is in dp: the screen's pixel width divided by density, cast down to an int.
        // For example, 1080 px at density 2.625 gives 411.43, which becomes 411.
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.adSize.getWidth());
        assertEquals(activity.getString(R.string.banner_ad_unit_id), banner.adUnitId);
        // Network extras are keyed by adapter class name, so the AdMob bundle is looked up by
        // AdMobAdapter's name, and its "npa" entry must be "1".
        assertEquals("1", banner.adRequest.networkExtras.getBundle(AdMobAdapter.class.getName()).getString("npa"));
        // The banner keeps to the foot of the screen and leaves the room above it to the list
        assertTrue(activity.mListApps.getHeight() > 0);
    }

    @Test
    public void interstitialShowsOnEveryThirdLaunch() {
        // Each launch builds a new activity, yet only the third has a shown interstitial and the
        // fourth has none again, so the count must outlive any one activity.
        assertNull(Device.launch().mInterstitial);
        assertNull(Device.launch().mInterstitial);
        assertTrue(Device.launch().mInterstitial.shown);
        assertNull(Device.launch().mInterstitial);
    }

    @Test
    public void appActivityOpensWithItsLayout() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The content frame must hold exactly one child, the layout set at creation.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void adSizeWrapperSizesAndEquality() {
        assertEquals(728, AdSizeWrapper.LEADERBOARD.getWidth());
        assertEquals(90, AdSizeWrapper.LEADERBOARD.getHeight());
        // A wrapper built from 320, 50 and "as" must equal BANNER and hash the same, as the
        // equals/hashCode contract requires.
        assertEquals(AdSizeWrapper.BANNER, new AdSizeWrapper(320, 50, "as"));
        assertEquals(AdSizeWrapper.BANNER.hashCode(), new AdSizeWrapper(320, 50, "as").hashCode());
        assertFalse(AdSizeWrapper.BANNER.equals(AdSizeWrapper.FULL_BANNER));
    }

    @Test
    public void metadataForwarderHandsTheBundleOnOnlyWhenBothArePresent() {
        AdMobAdapter adapter = new AdMobAdapter();
        List<Bundle> received = new ArrayList<>();
        AdMetadataForwarder forwarder = new AdMetadataForwarder(adapter);
        // Neither the listener nor the interstitial is set yet. The call must not throw, and with
        // only the listener set below, still nothing may be delivered.
        forwarder.onAdMetadataChanged();
        adapter.metadataListener = received::add;
        forwarder.onAdMetadataChanged();
        assertTrue(received.isEmpty());

        // Only with both present is a bundle delivered: exactly one, and the very object the
        // interstitial's getAdMetadata returns.
        adapter.interstitialAd = new InterstitialAd(null);
        forwarder.onAdMetadataChanged();
        assertEquals(1, received.size());
        assertSame(adapter.interstitialAd.getAdMetadata(), received.get(0));
    }

    @Test
    public void javaVersionReadsBothForms() {
        // java.version is shared by the whole JVM, so the running value is saved and restored in
        // finally even when an assertion fails.
        String running = System.getProperty("java.version");
        try {
            // The legacy "1.x" form must yield its second number, 8, and the modern form its
            // first, 17.
            System.setProperty("java.version", "1.8.0_292");
            assertEquals(8, JavaVersion.parse());
            System.setProperty("java.version", "17.0.9");
            assertEquals(17, JavaVersion.parse());
        } finally {
            System.setProperty("java.version", running);
        }
    }
}
