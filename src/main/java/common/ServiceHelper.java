/*
 * Process-wide singleton that reports named events through StatsTracker. Resume and pause events
 * carry the activity's class name; the other events use fixed names. notifyPackage sends the
 * UNINSTALL action broadcast to a given package, with this app's package as an extra.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ServiceHelper {
    /**
     * The tests clear this field after each run, so every run gets a new instance built from its
     * own application context.
     */
    private static ServiceHelper instance;
    private final Context context;

    private ServiceHelper(Context context) {
        this.context = context;
    }

    public static synchronized ServiceHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the static instance never holds an
            // activity; the first caller's context is the one kept.
            instance = new ServiceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void onResume(Activity activity) {
        // getLocalClassName drops the app's package prefix from the activity's class name.
        StatsTracker.trackEvent(context, "resume_" + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        StatsTracker.trackEvent(context, "pause_" + activity.getLocalClassName());
    }

    public void reportActive() {
        StatsTracker.trackEvent(context, "active");
    }

    public void reportApply() {
        StatsTracker.trackEvent(context, "apply");
    }

    public void reportLauncherDownload() {
        StatsTracker.trackEvent(context, "launcher_download");
    }

    public void reportNotificationClick() {
        StatsTracker.trackEvent(context, "notification_click");
    }

    public void sendTabNotificationToThemes() {
        StatsTracker.trackEvent(context, "tab_notification_themes");
    }

    public void sendTabNotificationToIcons() {
        StatsTracker.trackEvent(context, "tab_notification_icons");
    }

    public void notifyPackage(String pkg) {
        Intent intent = new Intent("app.selravio.launcher.theme.apk_action.UNINSTALL");
        // setPackage limits delivery to the named package; the "pkg" extra tells it which theme
        // package sent the broadcast.
        intent.setPackage(pkg);
        intent.putExtra("pkg", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
