/*
 * Exposes the names array resource id as a plain static constant.
 */
package app.ui.shape;

import galtanix.apps.apkinstaller.R;

public final class ResourceIds {
    public static final int names = R.array.names;
}
