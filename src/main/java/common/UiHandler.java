/*
 * Main-thread handler for the activity's deferred work. Message 2 binds the launcher service,
 * message 3 arms the reminder and theme-check alarms, and any other code is ignored.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

public class UiHandler extends Handler {
    private final ThemeActivity activity;

    public UiHandler(ThemeActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            activity.bindHomeService();
        } else if (msg.what == 3) {
            // Starts the reminder cycle; the receiver sets each next alarm itself.
            NotificationHelper.scheduleNotification(activity);
            NotificationHelper.scheduleThemeCheck(activity);
        }
    }
}
