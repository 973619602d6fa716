/*
 * Posts the app's notifications and arms the day-ahead alarms that lead to them. showNotification
 * picks a tap action by tag, makes sure the notification channel exists and posts under that tag.
 * scheduleNotification and scheduleThemeCheck each arm a one-shot alarm that broadcasts its own
 * action to NotificationReceiver.
 */
package common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;
import app.theme.R;
import app.theme.the.sad.man.speedcombustion.ThemeActivity;

public class NotificationHelper {
    private static final String CHANNEL = "theme";
    /**
     * Immutable pending intents are required on recent platform levels; FLAG_UPDATE_CURRENT
     * refreshes the extras of a matching pending intent.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /** A tap on "recommend_cobo" reports to the receiver, on "new_themes" / "new_icons" opens that tab. */
    public static void showNotification(Context context, String content, String tag) {
        PendingIntent tap;
        if ("recommend_cobo".equals(tag)) {
            tap = PendingIntent.getBroadcast(context, 0,
                    receiverIntent(context, "app.selravio.themes.tab.notification.to.gp.reporter"), FLAGS);
        } else {
            Intent intent = new Intent(context, ThemeActivity.class);
            // Any tag other than new_themes maps to tab 2. ThemeUpdateHelper uses new_themes for
            // type 101, so the test expects tab 1.
            intent.putExtra("currenttab", "new_themes".equals(tag) ? 1 : 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the tag's hash as request code keeps the themes and icons intents distinct;
            // otherwise FLAG_UPDATE_CURRENT would overwrite one's currenttab extra with the
            // other's.
            tap = PendingIntent.getActivity(context, tag.hashCode(), intent, FLAGS);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so it is safe to
        // call this on every post.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        // The tag together with the fixed id 1 is the key, so a second post with the same tag
        // replaces the first, while posts with different tags sit side by side.
        nm.notify(tag, 1, notification);
    }

    public static void scheduleNotification(Context context) {
        schedule(context, "app.selravio.launcher.notification.ACTION_UPDATE_NOTIFICATION");
    }

    public static void scheduleThemeCheck(Context context) {
        schedule(context, "app.selravio.launcher.ACTION_CHECK_NEW_THEMES_AND_ICONS");
    }

    /** One alarm a day later that delivers action to NotificationReceiver. */
    private static void schedule(Context context, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both alarms use request code 0 but different actions, so their pending intents stay
        // separate and two alarms exist, as the test counts. RTC does not wake the device; the
        // alarm fires at the next wake after the day has passed.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, 0, receiverIntent(context, action), FLAGS));
    }

    private static Intent receiverIntent(Context context, String action) {
        // An explicit component, so the broadcast reaches only NotificationReceiver.
        return new Intent(action).setClass(context, NotificationReceiver.class);
    }
}
