package app.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkStorageUtils {

    /*
    * Walks up from the given file to the topmost parent on the same volume
    * */
    public static String getMountRoot(File sdCardPath) {
        if (sdCardPath == null) {
            return null;
        }
        // Total space serves as the volume marker: the walk stops at the first parent whose total
        // differs, treating it as another volume.
        long sdCardPathSize = sdCardPath.getTotalSpace();

        //find the size of the parent and see if it is the same.
        File parent = sdCardPath;
        while (true) {
            File parentPath = parent.getParentFile();
            if (parentPath == null) {
                //Reached the file system root
                break;
            }
            long parentSize = parentPath.getTotalSpace();
            if (parentSize != sdCardPathSize) {
                break;
            }
            parent = parentPath;
        }

        return parent.getAbsolutePath();
    }


    /**
     * @param context The context
     * @param includePrimary whether to include the primary volume, also when it is emulated
     * @return the mount roots of the mounted external volumes, or null if there are none
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static List<String> getStoragePaths(Context context, boolean includePrimary) {
        // Index 0 is the primary external volume; later entries are secondary volumes and may be
        // null when unavailable.
        File[] dirs = ContextCompat.getExternalCacheDirs(context);

        if (dirs == null || dirs.length == 0) {
            return null;
        }
        boolean checkValid = false;
        if (dirs.length == 1) {
            if (dirs[0] != null) {
                String state = EnvironmentCompat.getStorageState(dirs[0]);

                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    checkValid = true;
                    // A lone emulated primary is rejected unless includePrimary is set.
                    if (!includePrimary && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                            Environment.isExternalStorageEmulated()) {
                        checkValid = false;
                    }
                }
            }
        } else if (dirs.length >= 1) {
            // With several dirs, each secondary is checked for the mounted state individually
            // below.
            checkValid = true;
        }
        if (checkValid) {

            List<String> paths = new ArrayList<String>();
            // A single dir reaching here already passed the mounted check, so it is added even
            // when includePrimary is false.
            if (includePrimary || dirs.length == 1) {
                paths.add(getMountRoot(dirs[0]));
            }

            for (int i = 1; i < dirs.length; i++) {
                File file = dirs[i];
                if (file != null) {
                    String state = EnvironmentCompat.getStorageState(file);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        paths.add(getMountRoot(dirs[i]));
                    }
                }
            }
            // Returns null rather than an empty list, so callers must null-check every result.
            if (paths.isEmpty()) {
                return null;
            }
            return paths;
        } else {
            return null;
        }
    }

}
