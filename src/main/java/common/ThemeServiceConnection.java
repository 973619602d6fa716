/*
 * Publishes the launcher's theme service to the activity. On connect it stores a proxy or local
 * stub in remoteService, and on disconnect it clears it, both under the activity's lock, so
 * readers holding the same lock see a consistent value.
 */
package common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.the.sad.man.speedcombustion.ThemeActivity;

public class ThemeServiceConnection implements ServiceConnection {
    private final ThemeActivity activity;

    public ThemeServiceConnection(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (activity.lock) {
            activity.remoteService = IThemeService.Stub.asInterface(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (activity.lock) {
            activity.remoteService = null;
        }
    }
}
