/*
 * Builds the query string sent with list requests: this app's package, its version code, the
 * default locale's language and the SDK level.
 */
package common;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceUtil {
    public static String getUrlParams(Context context) {
        String pkg = context.getPackageName();
        return "pkg=" + pkg + "&vc=" + VersionUtil.getVersionCode(context, pkg)
                + "&lang=" + Locale.getDefault().getLanguage() + "&sdk=" + Build.VERSION.SDK_INT;
    }
}
