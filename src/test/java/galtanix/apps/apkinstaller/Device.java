package galtanix.apps.apkinstaller;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The host's side of the device for the tests and StartApp: its storage, real APKs, a launch as a user makes it, and what the screen shows. */
public class Device {
    /**
     * answerPermissions sends one result for each name here, in this order.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // The device's storage, marked mounted as a real volume is; tasks run as soon as they are started
    public static File storage() {
        File dir = Environment.getExternalStorageDirectory();
        // The folder may not exist yet. The return value is ignored, since it is also false when
        // the folder is already there.
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return dir;
    }

    // Empties the storage after a test: the scan covers the whole tmpfs, where the next test's storage lies too
    public static void erase() {
        for (File file : storage().listFiles()) {
            file.delete();
        }
    }

    // A real APK of packageName, made by Debian's aapt from a manifest that holds nothing else
    public static File apk(String name, String packageName) throws Exception {
        // Each call gets a fresh temporary folder, so manifests never overwrite each other.
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        try (FileWriter out = new FileWriter(manifest)) {
            out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\"/>");
        }
        File apk = new File(storage(), name);
        // aapt must be on the PATH, and inheritIO shows its errors in the test output.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-F", apk.getPath()).inheritIO().start();
        // A failed build stops here with the file's name instead of failing later on a missing
        // file.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed on " + name);
        }
        return apk;
    }

    // Launches MainActivity and grants the storage permission that it asks for, as the user would
    public static MainActivity launch() {
        storage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission is granted first, so that permission checks agree with the result handed
        // back below.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        answerPermissions(activity, PERMISSION_GRANTED);
        // Intents started during the launch are dropped, so each test sees only the ones it
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    // Hands the user's answer to the storage request back to the activity the way the system does
    public static void answerPermissions(Activity activity, int result) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        // 34534 must match the request code MainActivity asks with; LaunchTest checks that value.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 34534, Activity.RESULT_OK, data);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds, for work handed to other threads
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This gives up after about 5 s (500 × 10 ms) without failing, so the caller's assert
        // reports a timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    // Each row of the list as the user reads it: name | path | size | status
    public static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // A null convertView builds a fresh row for each position.
            View row = activity.adapter.getView(i, null, activity.mListApps);
            rows.add(text(row, R.id.mAppName) + " | " + text(row, R.id.mAppVersion) + " | "
                    + text(row, R.id.mAppSize) + " | " + text(row, R.id.mAppStatus));
        }
        return rows;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
