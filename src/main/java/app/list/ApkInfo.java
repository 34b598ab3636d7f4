/*
 * Mutable record describing one APK: its icon, name, version, package name, file path, byte size,
 * size text and an installed flag. Each field is public and also has a getter and setter, so
 * direct writes and setter calls change the same state.
 */
package app.list;

import android.graphics.drawable.Drawable;

public class ApkInfo {
    public Drawable icon;
    public String name;
    public String version;
    public String packageName;
    public String path;
    /**
     * Raw size value, set independently of formattedSize; nothing here keeps the two consistent.
     */
    public long size;
    /**
     * Display text for the size, stored as supplied by the caller and never derived from size
     * inside this class.
     */
    public String formattedSize;
    /**
     * Defaults to false until setInstalled is called.
     */
    public boolean installed;

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFormattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }
}
