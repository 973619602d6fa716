package common;

import android.app.Activity;
import android.view.Window;

public class ThemeInitializer {
    /** No title bar: the tab strip heads the screen. */
    public static void init(Activity activity) {
        // This must run before setContentView; requestWindowFeature fails once content is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
