/*
 * Error handler for the receiver's home package request; it logs the failure and leaves the saved
 * package as it was.
 */
package common;

import app.selravio.launcher.theme.lib.receiver.NotificationReceiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PkgUrlErrorListener implements Response.ErrorListener {

    public PkgUrlErrorListener(NotificationReceiver receiver) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("PkgUrlErrorListener", "home pkg request failed:" + error);
    }
}
