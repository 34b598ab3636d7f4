/*
 * Drives MainActivity's APK list through user actions under Robolectric: pull-to-refresh, search,
 * sorting, tapping a row, multi-select install and delete, and the share and more-apps menu items.
 * Each test writes real APKs to the device storage with Device.apk, launches with Device.launch
 * and acts through views, listeners and menu clicks. It then reads the adapter, the action mode
 * and the intents the activity started. Storage is erased after every test, and searchView finds
 * the search field by walking the view tree.
 */
package galtanix.apps.apkinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ApkListTest {

    @After
    public void eraseStorage() {
        // Without this, one test's APKs would show up in the next test's scan and change its
        // counts.
        Device.erase();
    }

    @Test
    public void pullToRefreshRescans() throws Exception {
        Device.apk("alpha.apk", "com.example.alpha");
        MainActivity activity = Device.launch();
        // beta is written after launch, so the total can reach 2 only through a rescan.
        Device.apk("beta.apk", "com.example.beta");

        // A finished pull shows the spinner and calls the listener; the view runs no animation here to do it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection to call
        // the listener directly.
        listener.setAccessible(true);
        activity.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        // Runs the posted main-looper work so the rescan reaches the views before the checks.
        // Afterwards the spinner must be off.
        Device.idle();

        assertEquals("Total 2 apps", activity.mTxtTotalApps.getText().toString());
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void searchFiltersByNameAndCollapsingShowsAllThatIsLeft() throws Exception {
        Device.apk("alpha.apk", "com.example.alpha");
        Device.apk("beta.apk", "com.example.beta");
        MainActivity activity = Device.launch();
        activity.findViewById(R.id.menu_item_search).performClick();
        // Found by walking the decor view tree after the menu click has expanded the search item.
        SearchView search = searchView(activity.getWindow().getDecorView());

        search.setQuery("nothing", false);
        // Filtering finishes off the main thread, so waitFor pumps the looper until the count
        // matches. It gives up after 500 rounds of 10 ms (about five seconds) without failing,
        // which is why an assert follows.
        Device.waitFor(() -> activity.adapter.getCount() == 0);
        assertEquals(0, activity.adapter.getCount());

        // "ALP" must match alpha.apk, so the filter ignores case.
        search.setQuery("ALP", false);
        Device.waitFor(() -> activity.adapter.getCount() == 1);
        assertEquals("alpha.apk", activity.adapter.getItem(0).getName());

        // A row deleted during the search stays deleted once the search ends
        activity.mListApps.getOnItemLongClickListener().onItemLongClick(activity.mListApps, null, 0, 0);
        activity.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Collapsing ends the search. Of the two files only beta may come back, because alpha was
        // deleted while filtered.
        activity.getSupportActionBar().collapseActionView();
        Device.waitFor(() -> activity.adapter.getCount() != 0);
        assertEquals(1, activity.adapter.getCount());
        assertEquals("beta.apk", activity.adapter.getItem(0).getName());
    }

    @Test
    public void sortsByNameAndBySize() throws Exception {
        // The long package name makes alpha's file the larger one, so the two orders disagree:
        // beta comes first by size and alpha first by name.
        Device.apk("alpha.apk", "com.example.alpha.with.a.much.longer.package.name.than.beta");
        Device.apk("beta.apk", "com.example.beta");
        MainActivity activity = Device.launch();

        shadowOf(activity).clickMenuItem(R.id.sortSize);
        assertEquals("beta.apk", activity.adapter.getItem(0).getName());
        shadowOf(activity).clickMenuItem(R.id.sortName);
        assertEquals("alpha.apk", activity.adapter.getItem(0).getName());
    }

    @Test
    public void tapOpensTheInstallerOnAServedUri() throws Exception {
        File apk = Device.apk("alpha.apk", "com.example.alpha");
        MainActivity activity = Device.launch();

        // A plain click on row 0, with no action mode open, must start the installer.
        activity.mListApps.performItemClick(null, 0, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The URI must come from the app's file provider and carry the read grant, so the
        // installer can open it. Reading it back must give exactly the file's bytes.
        assertEquals("galtanix.apps.apkinstaller.file.provider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void multiSelectInstallsThenDeletes() throws Exception {
        File alpha = Device.apk("alpha.apk", "com.example.alpha");
        File beta = Device.apk("beta.apk", "com.example.beta");
        MainActivity activity = Device.launch();

        // A long press opens the action mode with row 0 selected. After that, a plain click on row
        // 1 adds to the selection instead of starting an install.
        activity.mListApps.getOnItemLongClickListener().onItemLongClick(activity.mListApps, null, 0, 0);
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        activity.mListApps.performItemClick(null, 1, 1);
        assertEquals("2 selected", activity.actionMode.getTitle().toString());

        activity.actionMode.getMenu().performIdentifierAction(R.id.menu_install, 0);
        ShadowActivity screen = shadowOf(activity);
        // There is one install intent per selected APK and no third.
        assertEquals("application/vnd.android.package-archive", screen.getNextStartedActivity().getType());
        assertEquals("application/vnd.android.package-archive", screen.getNextStartedActivity().getType());
        assertNull(screen.getNextStartedActivity());

        // Delete must remove both files, empty the list and end the action mode, leaving the
        // actionMode field null.
        activity.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertFalse(alpha.exists() || beta.exists());
        assertEquals(0, activity.adapter.getCount());
        assertNull(activity.actionMode);
    }

    @Test
    public void deleteOfAFileAlreadyGoneDropsOnlyItsRow() throws Exception {
        Device.apk("alpha.apk", "com.example.alpha");
        File beta = Device.apk("beta.apk", "com.example.beta");
        MainActivity activity = Device.launch();
        // Sorting by name puts alpha at row 0, so the test knows which file it removes behind the
        // list's back.
        shadowOf(activity).clickMenuItem(R.id.sortName);
        new File(activity.adapter.getItem(0).getPath()).delete();

        activity.mListApps.getOnItemLongClickListener().onItemLongClick(activity.mListApps, null, 0, 0);
        activity.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);

        // Deleting a file that is already gone still drops its row and leaves the other file and
        // row untouched.
        assertEquals(1, activity.adapter.getCount());
        assertEquals("beta.apk", activity.adapter.getItem(0).getName());
        assertTrue(beta.exists());
    }

    @Test
    public void shareAndMoreApps() {
        MainActivity activity = Device.launch();

        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT. The share must target a mailto URI
        // with the app's name as subject.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", share.getData().getScheme());
        assertEquals("APK Installer", share.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.menu_item_more);
        // More apps must open a market search for the publisher.
        assertEquals(Uri.parse("market://search?q=pub:Example"), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Depth-first search that returns the first SearchView in the subtree, or null if there is
     * none. A view that is not a ViewGroup fails the loop condition at once and runs zero
     * iterations.
     */
    public static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
