package galtanix.apps.apkinstaller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not a test: puts the .apk files of the folder named by -Dapk.dir on the
 * device's storage, launches MainActivity, grants storage as the user would, and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This falls back to the current folder when -Dapk.dir is not given.
        File folder = new File(System.getProperty("apk.dir", "."));
        // ".APK" is matched too, since the name is lower-cased before the check.
        for (File apk : folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".apk"))) {
            Files.copy(apk.toPath(), new File(Device.storage(), apk.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity activity = Device.launch();
        System.out.println(activity.mTxtFreeSpace.getText());
        System.out.println(activity.mTxtTotalApps.getText());
        for (String row : Device.rows(activity)) {
            System.out.println(row);
        }
        // Clears the storage so that tests run after this in the same build do not scan these
        // files.
        Device.erase();
    }
}
