/*
 * Checks what MainActivity shows on launch and how it handles the storage permission. The list
 * test fills storage with two real APKs and one file that is not an APK, registers one package as
 * installed, and compares each rendered row. The other tests cover empty storage and the request
 * loop after a denial. Storage is erased after each test.
 */
package galtanix.apps.apkinstaller;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void eraseStorage() {
        Device.erase();
    }

    @Test
    public void listsTheApksOnStorageWithTheirStatus() throws Exception {
        File installed = Device.apk("installed.apk", "com.example.installed");
        File other = Device.apk("other.apk", "com.example.other");
        // The file has a .apk name but no APK content. The row count of 2 below shows it stays out
        // of the list.
        Files.write(new File(Device.storage(), "broken.apk").toPath(), "no apk".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        // Registering this package name is what makes installed.apk read Installed. other.apk's
        // package is unknown, so its row must read Not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        MainActivity activity = Device.launch();

        List<String> rows = Device.rows(activity);
        // Sorting the rows as strings removes any dependence on scan order: "installed.apk" comes
        // before "other.apk".
        rows.sort(null);
        assertEquals(2, rows.size());
        // Each row shows the absolute path as its second column and the platform's short file-size
        // format of the file length as its third.
        assertEquals("installed.apk | " + installed.getAbsolutePath() + " | "
                + Formatter.formatShortFileSize(activity, installed.length()) + " | Installed", rows.get(0));
        assertEquals("other.apk | " + other.getAbsolutePath() + " | "
                + Formatter.formatShortFileSize(activity, other.length()) + " | Not installed", rows.get(1));
        assertEquals("Total 2 apps", activity.mTxtTotalApps.getText().toString());
        assertTrue(activity.mTxtFreeSpace.getText().toString().startsWith("ROM Available "));
        assertEquals(View.GONE, activity.mNoFile.getVisibility());
    }

    @Test
    public void emptyStorageShowsTheNoFileView() {
        MainActivity activity = Device.launch();

        assertEquals("Total 0 apps", activity.mTxtTotalApps.getText().toString());
        assertEquals(View.VISIBLE, activity.mNoFile.getVisibility());
    }

    @Test
    public void deniedPermissionIsAskedAgainUntilTheUserSaysNever() {
        Device.storage();
        // Launched directly rather than through Device.launch, so nothing is granted and the first
        // request is left unanswered.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // While the rationale flag is true, a denial is a plain refusal, and the activity must ask
        // again with the same request code that Device.answerPermissions dispatches.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);

        Device.answerPermissions(activity, PERMISSION_DENIED);

        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(34534, again.requestCode);

        // "Don't ask again": the system denies every later request at once, so asking again would never end
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        Device.answerPermissions(activity, PERMISSION_DENIED);
        // No new request is recorded, so the last one is still the same object.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }
}
