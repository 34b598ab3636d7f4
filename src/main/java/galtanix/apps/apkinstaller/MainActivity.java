/*
 * Scans device storage for .apk files on a background task, lists them in a searchable and
 * sortable list, and hands a tapped archive to the system installer; a long press starts a
 * multi-select mode for installing or deleting several at once. onCreate sets up ads and
 * preferences, then calls initViews to collect the storage roots and bind the views, and then
 * either asks for storage permission or starts the scan directly; a granted permission in
 * onRequestPermissionsResult also starts the scan. LoadApksTask puts a fresh ApkListAdapter over
 * the shared apkItems list, walks fileSystemRoot recursively off the UI thread, and publishes each
 * found ApkInfo back to the UI thread, where it is appended and the adapter refreshed. Counters in
 * shared preferences pace an interstitial ad and a rating prompt, and the prompt can lead to a
 * feedback form that is posted as JSON.
 */
package galtanix.apps.apkinstaller;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hsalf.smilerating.SmileRating;

import es.dmoral.toasty.Toasty;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.list.ApkInfo;
import app.list.ApkListAdapter;
import app.list.ApkStorageUtils;

/**
 * The activity is its own search-text, search-expand and list click/long-click listener, so all of
 * those callbacks read the same adapter and actionMode fields.
 */
public class MainActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Precompiled once and used by getStoragePaths to split the primary storage path into its
     * folder segments.
     */
    public final static Pattern SLASH_PATTERN = Pattern.compile("/");
    public FrameLayout adContainer;

    //admob region
    public AdRequest adRequest;
    /**
     * The banner is built in code in onCreate and added to adContainer, not declared in the
     * layout.
     */
    public AdView mAdView;
    /**
     * Replaced with a new instance on every showInterstitialAd call.
     */
    public InterstitialAd mInterstitial;
    /**
     * Opened in onCreate before the banner block, because incrementAdCount and
     * showRatingDialogIfNeeded read and write through prefs and prefsEditor and would fail if
     * these were still null.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Holds the counter value read from preferences before it is advanced, normally 1, 2 or 3.
     */
    public int adCount;
    //end region

    public TextView mTxtTotalApps, mTxtFreeSpace, mNoFile;
    /**
     * Its refreshing state tells LoadApksTask whether to show mProgressBar, and the task turns the
     * indicator off when it finishes.
     */
    public SwipeRefreshLayout swipeRefresh;
    public ListView mListApps;
    public ProgressBar mProgressBar;
    // Extension of the files that are listed as apks
    public String APK_EXTENSION = ".apk";
    // Storage roots that are scanned for apk files
    public File[] fileSystemRoot;
    /**
     * On a refresh this is swapped for a new empty list before a scan starts, because onPreExecute
     * wraps whichever list is current at that moment and scan results are appended to it.
     */
    public List<ApkInfo> apkItems; // ArrayList object to hold all apk instances that'll be displayed to the user
    /**
     * Rebuilt by every LoadApksTask in onPreExecute, so sorting, filtering and selection always
     * act on the adapter of the latest scan.
     */
    public ApkListAdapter adapter;
    /**
     * Non-null only while the contextual action bar is showing; onItemClick uses it to decide
     * whether a tap installs or toggles selection.
     */
    public ActionMode actionMode;


    /**
     * The rating prompt appears on the launch whose stored counter equals this value. With 2 and a
     * default of 1, the first launch stores 2, the second reads 2, shows the prompt and resets to
     * 1, so the prompt comes every second launch until the shown flag is set.
     */
    public int FEEDBACK_COUNT_THRESHOLD = 2;
    public String FEEDBACK_COUNT_KEY = "galtanix.apps.apkinstaller.OS_FEEDBACK_COUNT";
    /**
     * Once true, showRatingDialogIfNeeded stops counting and never shows the prompt again; cancel
     * or submit in either dialog sets it.
     */
    public String FEEDBACK_SHOWN_KEY = "galtanix.apps.apkinstaller.OS_SHOW_FEEDBACK";



    /**
     * Static bridge used from LoadApksTask.scanDirectory to mark each found archive as installed
     * or not.
     */
    public static boolean isAppInstalled(MainActivity activity, String packageName) {
        return activity.isPackageInstalled(packageName);
    }

    /**
     * Static accessor used by LoadApksTask to read and clear the pull-to-refresh state.
     */
    public static SwipeRefreshLayout getSwipeRefresh(MainActivity activity) {
        return activity.swipeRefresh;
    }

    //region Banner

    public final AdSize getAdaptiveBannerSize() {
        // Sizes the banner to the full screen width in density-independent pixels, as adaptive
        // banners expect.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Pixels divided by density, truncated to whole dp; for example 1080 px at density 2.75
        // gives 392.7, stored as 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //endregion


    //region Device_storage_paths
    public static String[] getStoragePaths() {
        // Builds candidate storage roots from the EXTERNAL_STORAGE, SECONDARY_STORAGE and
        // EMULATED_STORAGE_TARGET environment variables. The HashSet drops exact duplicate
        // strings, and any exception makes the method return an empty array instead of throwing.
        try {
            Set<String> pathSet = new HashSet<String>();

            String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
            String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
            String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

            // Without an emulated-storage target, the plain external path is used, or a fixed
            // fallback if that is unset too.
            if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
                if (TextUtils.isEmpty(rawExternalStorage)) {
                    pathSet.add("/storage/sdcard0");
                } else {
                    pathSet.add(rawExternalStorage);
                }
            } else {
                // ex: /storage/emulated -> /storage/emulated/0
                String lastFolder = "";
                // On API 17 and up, a numeric last segment of the primary storage path is appended
                // to the emulated target. For example, "/storage/emulated/0" splits into "",
                // "storage", "emulated", "0"; "0" parses, so a target of "/storage/emulated"
                // becomes "/storage/emulated/0". A last segment such as "sdcard" fails the parse,
                // and the target is added unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String[] folders = SLASH_PATTERN.split(path);
                    String lastSegment = folders[folders.length - 1];
                    boolean isDigit = false;
                    try {
                        // Used only as a parse test; the parsed value is discarded and only the
                        // flag matters.
                        Integer.valueOf(lastSegment);
                        isDigit = true;
                    } catch (NumberFormatException ignored) {
                    }
                    if (isDigit) {
                        lastFolder = lastSegment;
                    }
                }
                if (TextUtils.isEmpty(lastFolder)) {
                    pathSet.add(rawEmulatedStorageTarget);
                } else {
                    pathSet.add(rawEmulatedStorageTarget + File.separator + lastFolder);
                }

            }
            // add all secondary storages
            if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
                // All Secondary SD-CARDs splited into array

                final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
                // SECONDARY_STORAGE can list several paths joined by the platform path separator,
                // and each piece becomes its own root.
                Collections.addAll(pathSet, rawSecondaryStorages);

            }
            // Order is whatever the HashSet yields, so callers must not rely on the order of the
            // roots.
            return pathSet.toArray(new String[pathSet.size()]);
        } catch (Exception e) {
            e.getMessage();
            return new String[]{};
        }
    }


    //endregion


    //region validation

    public static boolean isValidEmail(CharSequence target) {
        // False for null or empty input; otherwise the whole text must match the platform email
        // pattern, not just contain an address.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    //endregion


    //region App_label

    public String getAppLabel() {
        // Resolves the application's label resource id to text; used as the subject and prefix of
        // the share message.
        int stringId = getBaseContext().getApplicationInfo().labelRes;
        return getString(stringId);
    }

    //endregion


    //region init_views

    public final void initViews() {
        // Merges the roots from getStoragePaths with those from ApkStorageUtils, removes
        // duplicates, and stores them as File objects in fileSystemRoot for LoadApksTask. It then
        // binds the views and the refresh listener. An exception anywhere is swallowed, so a
        // failure partway leaves the later fields null.
        try {

            //region get_external_storage_list

            List<String> storagePaths = new ArrayList<>();
            storagePaths.addAll(Arrays.asList(getStoragePaths()));
            storagePaths.addAll(ApkStorageUtils.getStoragePaths(this, true));

            // Deduplication is by exact string, so the same folder spelled two ways, such as with
            // a trailing slash, is kept twice and scanned twice.
            Set<String> set = new HashSet<>();
            set.addAll(storagePaths);

            storagePaths.clear();
            // After this the list holds each path once but in set order, not in the order the two
            // sources gave.
            storagePaths.addAll(set);

            //endregion

            apkItems = new ArrayList<>(); // Initialize newly created ArrayList object
            File fileArray[] = new File[storagePaths.size()];
            for (int i = 0; i < storagePaths.size(); i++) {
                fileArray[i] = new File(storagePaths.get(i));
            }

            mProgressBar = findViewById(R.id.progressBar);

            mTxtTotalApps = findViewById(R.id.txtTotalApps);

            mTxtFreeSpace = findViewById(R.id.txtFreeSpace);
            // Free space on the filesystem that holds the app's private files directory, which is
            // what the "ROM Available" label shows.
            long freeSpace = new File(getFilesDir().getAbsoluteFile().toString()).getFreeSpace();

            mTxtFreeSpace.setText("ROM Available " + Formatter.formatFileSize(this, freeSpace));

            swipeRefresh = findViewById(R.id.swipeContainer);
            // Pull to reload
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A new list is needed so that the new task's onPreExecute builds its adapter
                    // over an empty list; otherwise the rescanned items would be appended after
                    // the old ones.
                    try {
                        apkItems = new ArrayList<>(); // Initialize newly created ArrayList object
                        new LoadApksTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

            // Must be set before any LoadApksTask runs, since doInBackground scans exactly these
            // roots; onCreate calls initViews before starting a scan.
            fileSystemRoot = fileArray; // load up the file list for later use

            mListApps = findViewById(R.id.listApps);
            // Tap and long press both go to this activity, which switches behavior on actionMode.
            mListApps.setOnItemClickListener(this);
            mListApps.setOnItemLongClickListener(this);

            mNoFile = findViewById(R.id.mNoFile);
        } catch (Exception e) {
            e.getMessage();

        }
    }


    //endregion


    public final boolean isPackageInstalled(String packagename) {
        // Tests for an installed package by asking the package manager for it;
        // NameNotFoundException means not installed, and any other outcome counts as installed.
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Flips one row's selection, then starts the contextual action mode on the first selection or
     * finishes it when the count drops to zero. The title shows the count, for example "3
     * selected" after three long presses on different rows. Exceptions are only printed.
     */
    public final void toggleSelection(int position) {
        try {
            adapter.toggleSelection(position);
            boolean hasCheckedItems = adapter.getSelectedCount() > 0;
            if (hasCheckedItems && actionMode == null) {
                // there are some selected items, start the actionMode
                actionMode = startActionMode(new ApkActionModeCallback());

            } else if (!hasCheckedItems && actionMode != null)
                // there no selected items, finish the actionMode
                actionMode.finish();

            // This runs only while a mode exists, so after the last item is deselected and the
            // mode is finished, no title is set.
            if (actionMode != null)
                actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Filters the current adapter by the submitted text; returning false leaves the SearchView to
     * do its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        try {
            if (adapter != null) {
                adapter.getFilter().filter(query);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Filters on every keystroke, so the list narrows while typing; a null adapter, before the
     * first scan has set one, is ignored.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            if (adapter != null) {
                adapter.getFilter().filter(newText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Order matters: ads and consent are set up, preferences are opened before anything that
     * counts launches, views are bound by initViews before a scan can start, and the rating check
     * runs last. Each block has its own try, so a failure in ads does not stop the list from
     * loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // AdMob region
        try {
            // The completion callback is empty, so banner loading below does not wait for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000"};
            // The consent update runs asynchronously and its listener does nothing, so the
            // ad-request choice below uses whatever location status is already known at this
            // point.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                }
            });

            // For users in the EEA or of unknown location, the "npa" extra set to "1" asks the
            // Mobile Ads SDK for non-personalized ads.
            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder().
                        addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {

                adRequest = new AdRequest.Builder().build();

            }
        } catch (Exception ex) {
            // Any consent failure falls back to a plain request, so adRequest is set before the
            // banner tries to load with it.
            adRequest = new AdRequest.Builder().build();
        }
        try {
            prefs = getSharedPreferences("galtanix.apps.apkinstaller.SETTING", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The ad size is set before loadAd, because a banner needs a size before it can load;
            // the width comes from getAdaptiveBannerSize.
            adContainer = findViewById(R.id.adContainerView);
            mAdView = new AdView(MainActivity.this);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adContainer.addView(mAdView);
            AdSize adSize = getAdaptiveBannerSize();
            mAdView.setAdSize(adSize);
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
            // Each activity creation counts as one ad opportunity; every third one also shows an
            // interstitial.
            incrementAdCount();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // AdMob endregion
        try {

            initViews();
            // On API 23 and up, storage access is granted at run time, so the scan starts from
            // onRequestPermissionsResult with request code 34534; below that, the permissions are
            // granted at install and the scan can start now.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34534);
            } else {
                new LoadApksTask().execute();
            }

        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // Checked on every creation; the preference counter decides whether the prompt
            // actually appears.
            showRatingDialogIfNeeded();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Wires the search action view to this activity for text and expand/collapse events,
        // attaches searchable info when the search service is available, and expands the search
        // field at once with setIconified(false). Returning true shows the menu even if the wiring
        // threw.
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.action_bar, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_item_search);
            searchItem.setOnActionExpandListener(this);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(this);
            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
            searchView.setIconified(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;

    }


    /**
     * Drives the contextual action bar shown while rows are selected, offering install and delete
     * for the whole selection.
     */
    public class ApkActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False because the menu inflated in onCreateActionMode never needs changing.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            ApkInfo apkInfo;
            Uri uri;
            try {
                // Keys are adapter positions and values mark whether each is selected; both loops
                // walk from the highest index down.
                final SparseBooleanArray selectedItems = adapter.getSelections();
                switch (item.getItemId()) {
                    case R.id.menu_install: {
                        // loop through selected items.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                // Install does not finish the mode, so the bar and the selection
                                // stay after the installers are launched.
                                apkInfo = adapter.getItem(selectedItems.keyAt(i));

                                // Open the apk file using Installer program(by default)
                                Intent installApkIntent = new Intent(Intent.ACTION_VIEW);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(MainActivity.this.getBaseContext(), MainActivity.this.getBaseContext().getApplicationContext().getPackageName() + ".file.provider", new File(apkInfo.getPath().replace("file://", "content://")));
                                } else {
                                    uri = Uri.fromFile(new File(apkInfo.getPath()));
                                }

                                installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                // NEW_TASK opens the installer in its own task; on API 24 and up
                                // the read-URI grant lets the installer open the content URI.
                                installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                startActivity(installApkIntent);
                            }
                        }
                        return true;
                    }
                    case R.id.menu_delete: {
                        // loop through selected items.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                // Walking downward means each removal shifts only positions
                                // already handled, so the remaining keys still point at the right
                                // rows.
                                apkInfo = adapter.getItem(selectedItems.keyAt(i));
                                // Delete the selected apks
                                File file = new File(apkInfo.getPath());
                                file.delete();
                                adapter.remove(apkInfo);
                            }
                        }

                        // Finishing the mode calls onDestroyActionMode, which clears the
                        // selections and resets actionMode.
                        mode.finish(); // action picked, so finish the CAB
                        return true;

                    }
                    default:
                        return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return false;
        }

        /**
         * Clears the selections and resets actionMode to null, so the next long press starts a
         * fresh mode instead of reusing one that has ended.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            try {
                adapter.clearSelections();
                actionMode = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Outside selection mode a tap sends the archive to the installer, using the same URI and flag
     * rules as the batch install; inside it, the tap toggles that row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode == null) {
            try {
                ApkInfo apkInfo = (ApkInfo) parent.getItemAtPosition(position);

                // Open the apk file using Installer program(by default)
                Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Same FileProvider authority as in the action mode, for the same API 24
                    // reason.
                    uri = FileProvider.getUriForFile(this.getBaseContext(), this.getBaseContext().getApplicationContext().getPackageName() + ".file.provider", new File(apkInfo.getPath().replace("file://", "content://")));
                } else {
                    uri = Uri.fromFile(new File(apkInfo.getPath()));
                }

                installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivity(installApkIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {/// If actionMode is not null, call toggleSelection method passing the adapter position
            toggleSelection(position);
        }
    }

    /**
     * Returning true consumes the long press, so onItemClick does not also fire for the same
     * touch.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        toggleSelection(position);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * An empty filter restores the full list when the search view closes.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        return true;
    }

    /**
     * Cases that are handled break out to the superclass call; unknown ids return false at once.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            switch (item.getItemId()) {
                case R.id.menu_item_share: {
                    // Built as a mailto intent inside a chooser, with the app label as the subject
                    // and a store link to this package in the body.
                    Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getAppLabel());

                    shareIntent.putExtra(Intent.EXTRA_TEXT, getAppLabel() + " - " + "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share app with friends..."));

                    break;
                }
                case R.id.menu_item_more: {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                    String searchUrl = "market://search?q=pub:Example";
                    // Opens a store search URI through any app that handles the market scheme.
                    browseIntent.setData(Uri.parse(searchUrl));
                    startActivity(browseIntent);
                    break;
                }
                case R.id.menu_item_feedback: {
                    showFeedbackDialog();
                    break;
                }
                case R.id.sortName: {
                    // Sorts apkItems in place, by name ignoring case and ascending, and then
                    // notifies the adapter that was built over this same list.
                    Collections.sort(apkItems, new Comparator<ApkInfo>() {
                        public int compare(ApkInfo a, ApkInfo b) {
                            return a.getName().compareToIgnoreCase(b.getName());
                        }
                    });
                    adapter.notifyDataSetChanged();
                    break;
                }
                case R.id.sortSize: {
                    Collections.sort(apkItems, new Comparator<ApkInfo>() {
                        public int compare(ApkInfo a, ApkInfo b) {
                            // Ascending by byte size, smallest archive first.
                            return Long.valueOf(a.getSize()).compareTo(b.getSize());
                        }
                    });
                    adapter.notifyDataSetChanged();
                    break;
                }

                default:
                    return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    // Scan for apks once storage access is granted, otherwise ask again unless the user chose not to be asked
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != 34534) {
            return;
        }
        try {
            // Only the first result, the read permission, is checked; on a grant the scan starts
            // now.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadApksTask().execute();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34534);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cycles a stored counter through 1, 2, 3 with a default of 1. First launch reads 1 and stores
     * 2, second reads 2 and stores 3, third reads 3, stores 1 and shows the interstitial, so one
     * launch in three triggers it. A value above 3 is also reset to 1 but does not trigger the ad.
     */
    public final void incrementAdCount() {
        adCount = prefs.getInt("galtanix.apps.apkinstaller.AD_COUNT", 1);
        if (adCount < 3) {
            prefsEditor.putInt("galtanix.apps.apkinstaller.AD_COUNT", adCount + 1);
            prefsEditor.commit();
        } else {
            prefsEditor.putInt("galtanix.apps.apkinstaller.AD_COUNT", 1);
            prefsEditor.commit();
        }
        if (adCount == 3) {
            showInterstitialAd();
        }
    }

    /**
     * Loads a fresh interstitial with the shared adRequest and shows it from onAdLoaded as soon as
     * loading finishes; failures are ignored silently.
     */
    public final void showInterstitialAd() {
        try {
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitial.loadAd(adRequest);
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitial.isLoaded()) {
                        mInterstitial.show();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    //region feedback_dialog


    public void showFeedbackDialog() {
        // Shows the feedback form and posts the answers as JSON through SendFeedbackTask. The
        // dialog is shown before findViewById because an AlertDialog given a layout id inflates
        // its content only on show, so the lookups would return null before that.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setView(R.layout.feedback_dialog);
            final AlertDialog dialog = builder.create();
            dialog.show();
            final EditText edtEmail = dialog.findViewById(R.id.edtEmail);
            final EditText edtContent = dialog.findViewById(R.id.edtContent);
            TextView txtCancel = dialog.findViewById(R.id.btnCancel);
            TextView txtSubmit = dialog.findViewById(R.id.btnSubmit);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling also sets the shown flag, so the rating prompt is never scheduled
                    // again.
                    prefsEditor.putBoolean(FEEDBACK_SHOWN_KEY, true);
                    prefsEditor.commit();
                    dialog.dismiss();
                }
            });
            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked in order: a valid email first, then at least 12 characters of
                    // content; only the first failing field gets an error, and the dialog stays
                    // open.
                    if (!isValidEmail(edtEmail.getText())) {
                        edtEmail.setError("Please provide a valid email address. So we can response to you faster.");
                    } else if (edtContent.getText().length() < 12) {
                        edtContent.setError("Your feedback is too short. It must be at least 12 characters.");
                    } else {
                        String manufacturer = Build.MANUFACTURER;
                        String model = Build.MODEL;
                        int version = Build.VERSION.SDK_INT;
                        String versionRelease = Build.VERSION.RELEASE;
                        // Defaults kept if the package lookup fails, so the JSON still has every
                        // field.
                        String sAppVersion = "";
                        int iAppVersion = 0;
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            sAppVersion = packageInfo.versionName;
                            // The long version code is cast down to int for the JSON body.
                            iAppVersion = (int) PackageInfoCompat.getLongVersionCode(packageInfo);
                        } catch (PackageManager.NameNotFoundException ex) {
                            ex.printStackTrace();
                        }


                        String deviceInfo = manufacturer + " " + model;
                        String content = "manufacturer " + manufacturer + " \n model " + model + " \n version " + version + " \n app version " + sAppVersion + " \n app version code " + iAppVersion + " \n versionRelease " + versionRelease;
                        JSONObject json = new JSONObject();
                        try {
                            // Field names here form the body the server receives; the email and
                            // content go in as the editors' current text.
                            json.put("email", edtEmail.getText());
                            json.put("content", edtContent.getText());
                            json.put("device_name", deviceInfo);
                            json.put("android_version", version);
                            json.put("android_version_code", versionRelease);
                            json.put("app_version", sAppVersion);
                            json.put("app_version_code", iAppVersion);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // Sent on a background AsyncTask with params[0] as the URL and
                            // params[1] as the JSON body.
                            new SendFeedbackTask().execute("https://feedback.example:8080/customer_feedback", json.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The flag is set and the dialog closed right away, without waiting for
                        // the post to finish.
                        prefsEditor.putBoolean(FEEDBACK_SHOWN_KEY, true);
                        prefsEditor.commit();
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion

    //region rating_dialog

    public final void showRatingDialogIfNeeded() {
        // Uses the same counter scheme as incrementAdCount but with FEEDBACK_COUNT_THRESHOLD and a
        // stop flag. Once FEEDBACK_SHOWN_KEY is true, the counter is left alone and no prompt
        // appears. With the threshold of 2, launches alternate between counting and prompting.
        boolean isFeedbackShown = prefs.getBoolean(FEEDBACK_SHOWN_KEY, false);
        if (!isFeedbackShown) {
            int feedbackCount = prefs.getInt(FEEDBACK_COUNT_KEY, 1);

            if (feedbackCount < FEEDBACK_COUNT_THRESHOLD) {
                prefsEditor.putInt(FEEDBACK_COUNT_KEY, feedbackCount + 1);
                prefsEditor.commit();
            } else {
                prefsEditor.putInt(FEEDBACK_COUNT_KEY, 1);
                prefsEditor.commit();
            }
            if (feedbackCount == FEEDBACK_COUNT_THRESHOLD) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setView(R.layout.rating_dialog);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    final SmileRating rating = dialog.findViewById(R.id.smile_rating);
                    // Preselects the middle smile, so submitting without a change sends a rating
                    // of 3 into the feedback branch.
                    rating.setSelectedSmile(3);

                    TextView txtCancel = dialog.findViewById(R.id.btnCancel);
                    TextView txtSubmit = dialog.findViewById(R.id.btnSubmit);

                    txtCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prefsEditor.putBoolean(FEEDBACK_SHOWN_KEY, true);
                            prefsEditor.commit();
                            dialog.dismiss();
                        }
                    });
                    txtSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int selectedRating = rating.getRating();
                            try {
                                // Ratings of 4 and up open the store listing after a toast; lower
                                // ratings open the feedback form instead.
                                if (selectedRating >= 4) {
                                    Toasty.success(getBaseContext(), "Please give us 5 stars on Google Play!!!").show();

                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                    String link = "market://details?id=example.apps.apkinstaller";
                                    marketIntent.setData(Uri.parse(link));
                                    startActivity(marketIntent);
                                } else {
                                    showFeedbackDialog();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The flag is set whichever branch ran, so the prompt is shown only
                            // once; the feedback form opened above stays up while this dialog
                            // closes.
                            prefsEditor.putBoolean(FEEDBACK_SHOWN_KEY, true);
                            prefsEditor.commit();
                            dialog.dismiss();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Content type of every feedback POST body.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.get("application/json; charset=utf-8");


    /**
     * Posts a JSON string to a URL off the UI thread with OkHttp and returns the response body
     * text, or the empty string if the request or the read fails.
     */
    public class SendFeedbackTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            try {

                // Uses the OkHttp form of create that takes the content first and the media type
                // second.
                RequestBody body = RequestBody.create(params[1], JSON_MEDIA_TYPE);
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.post(body);
                Request request = builder.build();
                OkHttpClient client = new OkHttpClient();
                // The try-with-resources closes the response, and with it the connection, after
                // the body is read.
                try (Response response = client.newCall(request).execute()) {
                    return response.body().string();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // The result is not read, so this toast appears whether the post returned a body or
            // the empty string.
            Toasty.info(MainActivity.this, "Thank you for your feedback. We will response as soon as possible!").show();

        }
    }

    //endregion


    //region AsyncTask
    //To use the AsyncTask, it must be subclassed
    public class LoadApksTask extends AsyncTask<Void, ApkInfo, Void> {

        //onPreExecute is executed before doInBackground
        @Override
        public void onPreExecute() {
            // Puts a new adapter over the current apkItems before any item arrives, so rows appear
            // one by one as they are found. The spinner is shown only for a scan not started by
            // pull-to-refresh, since the swipe layout already shows its own indicator.
            try {

                // set the custom apkAdapter
                adapter = new ApkListAdapter(MainActivity.this, apkItems);
                // Populate the list, through the adapter
                mListApps.setAdapter(adapter);

                if (!getSwipeRefresh(MainActivity.this).isRefreshing()) {
                    // show progress bar
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //Asynchronous.Run on Non-UI thread
        @Override
        public Void doInBackground(Void... params) {

            // Results are not returned from here; each ApkInfo reaches the UI through
            // publishProgress during the walk.
            scanDirectory(fileSystemRoot);
            return null;
        }

        //updates the result with the progress from doInBackground
        @Override
        public void onProgressUpdate(ApkInfo... values) {
            // Runs on the UI thread, so apkItems is only ever changed on that thread even while
            // the scan is running. Each call carries exactly one ApkInfo.
            super.onProgressUpdate(values[0]);
            try {
                apkItems.add(values[0]);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //called last and updates UI
        @Override
        public void onPostExecute(Void params) {
            // Hides the spinner, shows the count or the empty-state view, and stops the
            // pull-to-refresh indicator whichever way the scan was started.
            try {
                // Stop the progress bar
                mProgressBar.setVisibility(View.GONE);
                // check if we have items in list
                if (apkItems.size() > 0) {

                    mTxtTotalApps.setText("Total " + apkItems.size() + " apps");
                    // update list
                    mNoFile.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {

                    mTxtTotalApps.setText("Total 0 apps");
                    //no files found
                    mNoFile.setVisibility(View.VISIBLE);
                }
                getSwipeRefresh(MainActivity.this).setRefreshing(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Depth-first walk: each directory is recursed into before the next entry. A null array,
         * as listFiles returns for an unreadable folder, ends that branch. The try around each
         * entry means an archive that cannot be read or parsed skips only that entry.
         */
        public final void scanDirectory(File[] directory) {
            try {
                PackageManager pManager = getPackageManager();
                if (directory == null) {
                    return;
                }
                for (int i = 0; i != directory.length; i++) {
                    try {
                        File file = directory[i];
                        String fName = file.getName();
                        String pathName = file.getAbsolutePath();
                        if (directory[i].isDirectory()) {
                            // Subfolders are fully scanned before the name check below runs on the
                            // folder entry itself.
                            scanDirectory(directory[i].listFiles());
                        }

                        // check for apk file endings
                        if (fName.toLowerCase().endsWith(APK_EXTENSION)) {
                            // Create object that holds apk properties
                            ApkInfo apkItem = new ApkInfo(); // ApkItem object that will be populated and published
                            // Parses the archive's manifest without installing it.
                            PackageInfo packageInfo = pManager.getPackageArchiveInfo(pathName, 0);

                            apkItem.setName(fName);
                            apkItem.setVersion(packageInfo.versionName);
                            apkItem.setPath(pathName);
                            apkItem.setSize(file.length());
                            apkItem.setFormattedSize(Formatter.formatShortFileSize(MainActivity.this, file.length()));
                            // Pointing both source directories at the archive lets loadIcon read
                            // the icon from the uninstalled file instead of from an installed
                            // copy.
                            packageInfo.applicationInfo.sourceDir = pathName;
                            packageInfo.applicationInfo.publicSourceDir = pathName;

                            Drawable icon = packageInfo.applicationInfo.loadIcon(pManager);
                            apkItem.setIcon(icon);

                            // Compares by package name only, so any installed version, older or
                            // newer, counts as installed.
                            if (isAppInstalled(MainActivity.this, packageInfo.packageName)) {
                                apkItem.setInstalled(true);
                            } else {
                                apkItem.setInstalled(false);
                            }
                            // Hands the item to onProgressUpdate on the UI thread; nothing here
                            // touches apkItems or the adapter directly.
                            publishProgress(apkItem);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //endregion
}
