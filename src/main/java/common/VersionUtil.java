/*
 * Reads a package's version code from the package manager and gives 0 when the package is not
 * installed.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
