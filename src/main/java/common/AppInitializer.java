/*
 * Package and launcher helpers: they check whether a package is installed, open a store page for a
 * package, find the chosen home app and start a home screen. openMarket reads the hasPlayStore
 * flag that init sets, so init must run first; until it does, the https store page is used.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

public class AppInitializer {
    private static final String PLAY_STORE = "com.android.vending";
    /**
     * Static, so it keeps its value for every caller until init runs again.
     */
    private static boolean hasPlayStore;

    public static boolean isPackageInstalled(Context context, String pkg) {
        // A null or empty name counts as not installed without asking the package manager.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void init(Context context) {
        hasPlayStore = isPackageInstalled(context, PLAY_STORE);
    }

    public static void openMarket(Context context, String source, String pkg) {
        // Example: source "S" and pkg "p" give "?id=p&referrer=utm_source%3DS". Only the referrer
        // part is encoded; pkg is inserted as it is.
        String query = "?id=" + pkg + "&referrer=" + Uri.encode("utm_source=" + source);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With the store app installed, the market: scheme pinned to that package opens it
        // directly; otherwise a browser gets the https page.
        if (hasPlayStore) {
            intent.setData(Uri.parse("market://details" + query));
            intent.setPackage(PLAY_STORE);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details" + query));
        }
        // Needed because callers may pass a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The default home activity, or null while none is chosen. */
    public static ComponentName getDefaultHome(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(null),
                PackageManager.MATCH_DEFAULT_ONLY);
        // A match from the "android" package also counts as no default home.
        if (info == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static void startHome(Context context, String pkg) {
        context.startActivity(homeIntent(pkg));
    }

    private static Intent homeIntent(String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // A null pkg leaves the intent open to any home app; a name limits it to that launcher.
        intent.setPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
