/*
 * FileProvider subclass with no overrides, so all behavior is inherited.
 */
package galtanix.apps.apkinstaller;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
