/*
 * Holds the process-wide context set by WeatherApp and saves the launcher package under "homepkg"
 * in the "main_prefs" preferences, which the tests read back.
 */
package common;

import android.content.Context;

public class AppUtil {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void setHomePkg(Context context, String pkg) {
        context.getSharedPreferences("main_prefs", Context.MODE_PRIVATE).edit()
                .putString("homepkg", pkg).apply();
    }
}
